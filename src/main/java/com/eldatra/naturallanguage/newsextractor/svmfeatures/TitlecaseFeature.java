/*
 * Emits 1.0 when more than 0.6 of the words in the neighbour at the given offset start with a
 * character that upper-casing leaves unchanged, and 0.0 otherwise. The value is not normalized.
 * The string overload measures text only when bAll is set or the text fails
 * LiteracyFeature.literacyTest; otherwise it returns 0.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TitlecaseFeature implements ClassifierFeature{

	int m_offset;
	public String getName(){return "titlecaseFeature_" + m_offset;}
	
	public TitlecaseFeature(int offset){
		m_offset = offset;
	}
	
	public double get(Entity e){
		return getPercentage((TextHandle)e, m_offset, true) > 0.6 ? 1.0 : 0.0;
	}

	@Override
	public boolean shouldNormalize() {
		return false;
	}

	public static double getPercentage(TextHandle th, int offset, boolean bAll) {
		double percentage = 0.0;
		PageDoc document = th.getDocument();
		TextHandle tn = document.getNeighbor(th, offset);
		// A missing neighbour yields 0.
		if (tn != null)
			percentage = getPercentage(tn.getText(), document.getModel().getEndCharsSetExtended(), bAll);
		return percentage;
	}

	public static double getPercentage(String s, String charEnds, boolean bAll) {
		double percentage = 0.0;
		if (bAll || !LiteracyFeature.literacyTest(s, charEnds)) {
			double wCount = 0.0;
			double tcwCount = 0.0;
			// The pattern matches the first word character of each word. Digits and underscores
			// count as titlecase because upper-casing leaves them unchanged. Example: "The cat
			// Sat" gives 2/3 ≈ 0.67, so get returns 1.0.
			Pattern p = Pattern.compile("\\b\\w");
			Matcher m = p.matcher(s); 
			while (m.find()) {
				String fl = StringUtils.left(m.group(), 1);
				if (fl.toUpperCase().equals(fl))
					tcwCount++;
				wCount++;
			}
			if (wCount > 0)
				percentage = tcwCount / wCount;
		}
		return percentage;
	}
	
}
