/*
 * Counts regular-expression matches in the text of a handle's neighbor at a given offset,
 * returning 0 when the neighbor is missing or the pattern is empty. The static helpers patCount,
 * patPosition and wordCount are shared with other features, such as LiteracyFeature.
 */
package com.eldatra.naturallanguage.newsextractor.svmfeatures;

import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.classifier.Entity;
import com.eldatra.naturallanguage.newsextractor.PageDoc;
import com.eldatra.naturallanguage.newsextractor.TextHandle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternCountFeature implements ClassifierFeature{
	String m_pattern;
	int m_offset;

	public String getName(){
		return "patternCountFeature_" + m_offset +
		"_" + m_pattern;
	}

	public PatternCountFeature(String pattern, int offset){
		m_pattern = pattern;
		m_offset = offset;
	}

	public double get(Entity e){
		return patCount((TextHandle)e, m_offset, m_pattern);
	}

	public static int patCount(TextHandle h, int offset, String pattern){
		int count = 0;
		PageDoc document = h.getDocument();
		TextHandle tn = document.getNeighbor(h, offset);
		if(tn != null){
			count = patCount(tn.getText(), pattern);
		}
		return count;
	}

	public static int patCount(String s, String pattern){
		int count = 0;
		if(pattern.length() > 0){
			Pattern p = null; 
			try {
				// CANON_EQ treats canonically equivalent forms as equal, such as a precomposed á
				// and an a followed by a combining accent; if compiling with it throws, the
				// pattern is compiled again without it.
				p = Pattern.compile(pattern,
						Pattern.CANON_EQ
						|Pattern.UNICODE_CASE);
			} catch(Exception e){
				p = Pattern.compile(pattern, Pattern.UNICODE_CASE);
			}	
			Matcher m = p.matcher(s);
			while (m.find()) {
				++count; 
			}
		}
		return count;
	}

	public static int patPosition(String s, String pattern){
		int pos = -1;
		if(pattern.length() > 0){
			// There is no fallback compile here, so a pattern that fails to compile throws to the
			// caller.
			Pattern p = Pattern.compile(pattern,
					Pattern.CANON_EQ
					|Pattern.UNICODE_CASE);
			Matcher m = p.matcher(s);
			if(m.find()){
				// The result is the start of the first match, or -1 when nothing matches or the
				// pattern is empty.
				pos = m.start();
			}
		}
		return pos;
	}

	public static int wordCount(String s){
		// Counts a word start at the beginning of the string or after any whitespace; "uno dos
		// tres" gives 3, since the first space of the double space is followed by another space
		// rather than a word.
		return patCount(s, "^[^\\s\\p{Z}]|[\\s\\p{Z}][^\\s\\p{Z}]");
	}

	public boolean shouldNormalize(){
		return true;
	}
}
