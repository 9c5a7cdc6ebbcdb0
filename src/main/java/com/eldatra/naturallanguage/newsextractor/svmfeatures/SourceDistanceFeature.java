/*
 * Measures, in characters of page source, the gap between a handle and the nearest neighbor in the
 * offset's direction whose text passes the extended punctuation test. The search starts at the
 * full offset and then steps one paragraph at a time, and if nothing qualifies the first or last
 * paragraph is used.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

public class SourceDistanceFeature implements ClassifierFeature{
	private int m_offset;

	public SourceDistanceFeature(int offset){
		m_offset = offset;
	}

	public String getName(){
		return "sourceDistanceFeature_" + String.valueOf(m_offset);
	}

	public double get(Entity e){
		return getDistance((TextHandle)e, m_offset);
	}

	public boolean shouldNormalize(){
		return true;
	}

	public static int getDistance(TextHandle th, int offset){
		int distance = 0;
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, offset);
		while(tn != null && !LiteracyFeature.literacyTest(tn.getText(), document.getModel().getEndCharsSetExtended())){
			// After the first jump only the offset's sign matters, so an offset of -3 checks the
			// third paragraph back, then the fourth, and so on.
			tn = document.getNeighbor(tn, offset<0?-1:1);
		}
		int startIndex, endIndex;
		if (offset < 0) {
			if (tn == null) {
				tn = document.paragraphAt(0);
			}
			startIndex = tn.getEnd();
			endIndex = th.getStart();
		} else {
			if (tn == null) {
				tn = document.paragraphAt(document.noOfParagraphs() - 1);
			}
			startIndex = th.getEnd();
			endIndex = tn.getStart();
		}
		// A handle ending at 1200 and a qualifying next neighbor starting at 1450 give a distance
		// of 250.
		distance = endIndex - startIndex;
		// A negative gap to a different handle is reported on standard output and clamped to 0;
		// when the fallback is the handle itself, the raw and possibly negative difference is
		// returned.
		if(th != tn && distance < 0){
			distance = 0;
			String temp = "warning: negative source distance\n(";
			temp += th.getStart();
			temp += ")";
			System.out.println(temp);
		}	
		return distance;
	}
}
