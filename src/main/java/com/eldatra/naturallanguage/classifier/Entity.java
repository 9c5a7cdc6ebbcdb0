/*
 * Holds one classifiable item: a manual label from training data, an automatic label and score set
 * by Page.predict, and feature values cached by PageInfo. In isPositive, a manual label overrides
 * the automatic one.
 */
package com.eldatra.naturallanguage.classifier;

public class Entity {

	public static final byte NEG_PAR = -1;
	public static final byte POS_PAR = 1;
	public static final byte UNLABELED = 0;

	/**
	 * Defaults to 0, which is UNLABELED, until predict sets it.
	 */
	private byte m_autoLabel;
	private byte m_manualLabel = UNLABELED;
	private double m_score = 0.0;

    public double[] featureValues;
	
    public void initFeatureValues(int size) {
        featureValues = new double[size];
    }

    public void setFeatureValue(int index, double value) {
        featureValues[index] = value;
    }
    
    /**
     * An index outside the array returns 0.0 instead of throwing.
     */
    public double getFeatureValue(int index) {
        double val = 0.0;
        if (index >= 0 && index < featureValues.length) {
            val = featureValues[index];
        }
        return val;
    }
	
	public void setManualLabel(byte label) {
		m_manualLabel = label;
	}
	
	public byte getManualLabel() {
		return m_manualLabel;
	}
	
	public void setAutoLabel(byte label) {
		m_autoLabel = label;
	}

	public byte getAutoLabel() {
		return m_autoLabel;
	}
	
	public void setScore(double v) {
		m_score = v;
	}
	
	public double getScore() {
		return m_score;
	}
	
	public boolean isAutoPositive() {
		return m_autoLabel == Entity.POS_PAR;
	}

	public boolean hasManualLabel() {
		return m_manualLabel != Entity.UNLABELED;
	}
	
	public boolean isManualPositive() {
		return m_manualLabel == Entity.POS_PAR;
	}
	
	public boolean isPositive() {
		return hasManualLabel() ? isManualPositive() : isAutoPositive();
	}
	
	/**
	 * Pairs with stringToLabel as a one-character round trip; any other byte maps to a blank, and
	 * any other character maps to UNLABELED.
	 */
	public static String labelToString(byte label) {
        switch (label) {
            case Entity.NEG_PAR: return "-";
            case Entity.POS_PAR: return "+";
            default: return " ";
        }			
	}
	
	public static byte stringToLabel(char label) {
		if (label == '-') return Entity.NEG_PAR;
		if (label == '+') return Entity.POS_PAR;
		return Entity.UNLABELED;
	}
}
