package com.eldatra.rulebasedparser.extract;

import com.eldatra.common.parsers.rulebased.Language;

// TEMPORARY SHIM - to be replaced
public class RuleBasedExtractor
{
	public static String extractDateAndAuthor(String text, Language lang)
	{
		throw new UnsupportedOperationException("TEMPORARY SHIM");
	}
}
