/*
 * Tests whether a neighbor's text ends in sentence punctuation by joining the caller's character
 * class with a trailing-whitespace pattern and searching with PatternCountFeature.patPosition. The
 * feature scores 1.0 when such an ending is found and 0.0 when it is not or the neighbor is
 * absent.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

public class LiteracyFeature implements ClassifierFeature{
	/**
	 * Allows any run of whitespace or Unicode separators, such as a no-break space, between the
	 * final punctuation and the end of the line.
	 */
	private static final String EMPTY_END_PATTERN =
		"[\\s\\p{Z}]*$";

	private int m_offset;
	private String m_endCharsSet;

	public String getName(){
		return "literacyFeature_" + m_offset;
	}

	public LiteracyFeature(String chars, int offset){
		m_offset = offset;
		m_endCharsSet = chars;
	}

	public double get(Entity e){
		TextHandle th = (TextHandle)e;
		boolean isLiterary = false;
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, m_offset);
		if(tn != null){
			isLiterary = literacyTest(tn.getText(), m_endCharsSet);
		}
		return isLiterary?1.0:0.0;
	}

	public boolean shouldNormalize(){
		return false;
	}

	public static int checkLinePunctuation(String line, String charEnds){
		return PatternCountFeature.patPosition(line, charEnds + EMPTY_END_PATTERN);	
	}

	public static boolean literacyTest(String line, String charEnds){
		// The match must start after index 0, so a line that is only "." fails, while "Fin."
		// passes with its match at position 3.
		return  checkLinePunctuation(line, charEnds) > 0;
	}
}
