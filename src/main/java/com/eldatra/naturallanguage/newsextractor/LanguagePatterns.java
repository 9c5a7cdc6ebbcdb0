/*
 * Declares getters for the language-specific pattern strings that LanguageModel subclasses supply
 * and the extractor uses to count matches in text.
 */
package com.eldatra.naturallanguage.newsextractor;

/** 
 * This interface defines language depended patterns and string which are used by the NewsExtractor.
 * 
 */
public interface LanguagePatterns
{
	public String getLecturePattern();
	/**
	 * LanguageModel.isParagraphInvalid counts matches of this pattern, and fewer than two lets
	 * repeated "+", "=" or ";" mark text invalid.
	 */
	public String getVerbPattern();
	public String getSeparatorPattern();
	public String getArticlePattern();
	public String getEndCharsSet();
	public String getEndCharsSetExtended();
	public String getCommentsPattern();
	public String getBlogCommentPattern();
	public String getBlogContentPattern();
	public String getPhotoCaptionPattern();
	/**
	 * Any match in a tag class attribute makes LanguageModel.invalidTagClassAttribute return true.
	 */
	public String getPhotoTagClassPattern();
	public String getByPattern();
	public String getDashPattern();
	public String getClickHerePhrase();
	public String getDWString();
	public String getMoreInfoPattern();
}
