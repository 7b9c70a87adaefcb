/*
 * Pins the scoring rules of FaceWeight with example inputs for age, gender confidence, smiling,
 * race and glasses, where 20 is the highest score any case here reaches.
 */
package com.sysafen.colorvalue;

import static org.junit.Assert.assertEquals;

import com.sysafen.colorvalue.utils.FaceWeight;

import org.junit.Test;

public class FaceWeightTest {

	private final FaceWeight fw = new FaceWeight();

	@Test
	public void ageScoresPeakAtTwenty() {
		// 20 at age 20, 15 at 15, 19 at 21, 10 at 60 and 0 at 100 or -1; the range argument is 5
		// throughout.
		assertEquals(20, fw.AgeWeight(5, 20));
		assertEquals(15, fw.AgeWeight(5, 15));
		assertEquals(19, fw.AgeWeight(5, 21));
		assertEquals(10, fw.AgeWeight(5, 60));
		assertEquals(0, fw.AgeWeight(5, 100));
		assertEquals(0, fw.AgeWeight(5, -1));
	}

	@Test
	public void genderConfidenceAndSmilingScale() {
		assertEquals(20, fw.GenderWeight(100, "Male"), 1e-9);
		assertEquals(10, fw.GenderWeight(75, "Female"), 1e-9);
		// Confidence 40 gives a negative score, so the score has no lower bound of zero, while a
		// confidence above 100 gives 0.
		assertEquals(-4, fw.GenderWeight(40, "Female"), 1e-9);
		assertEquals(0, fw.GenderWeight(101, "Female"), 1e-9);
		assertEquals(20, fw.SmilingWeight(100), 1e-9);
	}

	@Test
	public void raceAndGlassValues() {
		assertEquals(20, fw.RaceWeight(90, "White"));
		assertEquals(15, fw.RaceWeight(90, "Asian"));
		assertEquals(10, fw.RaceWeight(90, "Black"));
		// Race and glass values match case-sensitively, and unknown strings score 0.
		assertEquals(0, fw.RaceWeight(90, "asian"));
		assertEquals(10, fw.GlassWeight(90, "None"));
		assertEquals(15, fw.GlassWeight(90, "Dark"));
		assertEquals(20, fw.GlassWeight(90, "Normal"));
		assertEquals(0, fw.GlassWeight(90, "Other"));
	}
}
