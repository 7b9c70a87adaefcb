/*
 * Turns face attributes into numeric scores, one independent stateless method per attribute: age,
 * gender confidence, smiling, race label and glasses label.
 */
package com.sysafen.colorvalue.utils;

public class FaceWeight {

    public int AgeWeight(int ageRange, int ageValue) {
        int ageWeight = 0;

        if (ageValue == 20) {
            ageWeight = 20;
        }

        if (ageValue >= 0 && ageValue < 20) {
            ageWeight = ageValue;
        }

        // Ages above 20 fall off in integer steps, e.g. 61 gives 39/4 = 9; negative ages or 100
        // and up keep 0.
        if (ageValue > 20 && ageValue < 100) {
            ageWeight = (100 - ageValue) / 4;
        }

        return ageWeight;
    }

    public double GenderWeight(double genderConfidence, String genderValue) {
        double genderWeight = 0;

        if (genderConfidence == 100) {
            genderWeight = 20;
        }

        // Confidence 60 gives (120 - 100)/5 = 4, and 50 gives 0.
        if (genderConfidence < 100) {
            genderWeight = (2 * genderConfidence - 100) / 5;
        }

        return genderWeight;

    }

    public double SmilingWeight(double smilingValue) {
        // Smiling 50 gives 10.
        double smilingWeight = smilingValue / 5;

        return smilingWeight;
    }

    public int RaceWeight(double raceConfidence, String raceValue) {
        int raceWeight = 0;

        // Labels match case-sensitively; any other label scores 0.
        if (raceValue.equals("White")) {
            raceWeight = 20;
        }
        if (raceValue.equals("Asian")) {
            raceWeight = 15;
        }

        if (raceValue.equals("Black")) {
            raceWeight = 10;
        }
        return raceWeight;
    }

    public int GlassWeight(double glassConfidence, String glassValue) {
        int glassWeight = 0;

        // Any label other than these three scores 0.
        if (glassValue.equals("None")) {
            glassWeight = 10;
        }

        if (glassValue.equals("Dark")) {
            glassWeight = 15;
        }

        if (glassValue.equals("Normal")) {
            glassWeight = 20;
        }

        return glassWeight;
    }

}
