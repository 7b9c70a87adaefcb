/*
 * Holds one detected face's attributes as mutable fields with plain getters and setters that do no
 * checks: age and its range are ints, the confidences and the smiling degree are doubles, and the
 * categorical results are strings. Instances start with zeros and nulls until the setters fill
 * them.
 */
package com.sysafen.colorvalue.entity;

/**
 * Face++ 返回的一张人脸的属性
 */
public class Face {

	/**
	 * Half-width of the age interval: with value 24 and range 5 the result screen shows 24±5.
	 */
	private int ageRange;// 结果对称区间
	private int ageValue;// 结果平均值
	private String genderValue;// 结果性别
	/**
	 * On a 0 to 100 scale in the scoring tests, e.g. 90.5 in the sample answer; above 100 the
	 * gender score is 0.
	 */
	private double genderConfidence;// 性别可信度
	/**
	 * Glasses category such as None, Dark or Normal, each scored differently.
	 */
	private String glassValue;// 结果眼镜
	private double glassConfidence;// 眼镜可信度
	/**
	 * Race category such as White, Asian or Black; scoring compares it case-sensitively, so asian
	 * scores 0.
	 */
	private String raceValue;// 结果人种
	private double raceConfidence;// 人种可信度
	/**
	 * Smiling degree, e.g. 60.3; the result screen shows 87.6 as 87%, dropping the fraction.
	 */
	private double smilingValue;// 结果微笑度

	public int getAgeRange() {
		return ageRange;
	}

	public void setAgeRange(int ageRange) {
		this.ageRange = ageRange;
	}

	public int getAgeValue() {
		return ageValue;
	}

	public void setAgeValue(int ageValue) {
		this.ageValue = ageValue;
	}

	public String getGenderValue() {
		return genderValue;
	}

	public void setGenderValue(String genderValue) {
		this.genderValue = genderValue;
	}

	public double getGenderConfidence() {
		return genderConfidence;
	}

	public void setGenderConfidence(double genderConfidence) {
		this.genderConfidence = genderConfidence;
	}

	public String getGlassValue() {
		return glassValue;
	}

	public void setGlassValue(String glassValue) {
		this.glassValue = glassValue;
	}

	public double getGlassConfidence() {
		return glassConfidence;
	}

	public void setGlassConfidence(double glassConfidence) {
		this.glassConfidence = glassConfidence;
	}

	public String getRaceValue() {
		return raceValue;
	}

	public void setRaceValue(String raceValue) {
		this.raceValue = raceValue;
	}

	public double getRaceConfidence() {
		return raceConfidence;
	}

	public void setRaceConfidence(double raceConfidence) {
		this.raceConfidence = raceConfidence;
	}

	public double getSmilingValue() {
		return smilingValue;
	}

	public void setSmilingValue(double smilingValue) {
		this.smilingValue = smilingValue;
	}
}
