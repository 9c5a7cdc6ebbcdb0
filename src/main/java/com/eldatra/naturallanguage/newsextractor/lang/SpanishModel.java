/*
 * Supplies the Spanish-language settings and regular expressions that a LanguageModel exposes to
 * the extractor. The constructor fixes the language, a minimum paragraph length of 80, turns the
 * attribute search method off and installs a LatinCFList built with this model. Each overridden
 * getter returns a fixed pattern string, so callers get the same text on every call.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

public class SpanishModel extends LanguageModel {

	private final int MIN_PAR_LEN = 80;

	public SpanishModel(Language lang){
		super();
		super.setLanguage(lang);
		super.setMinParLen(MIN_PAR_LEN);
		super.setSearchAttrMethod(false);
		super.setCFList(new LatinCFList(this));
	}

	@Override
	public String getEndCharsSetExtended() {
		// Unlike getEndCharsSet, this set also accepts a comma and a colon as line endings; the
		// punctuation tests in SameDelimiterTagFeature and SourceDistanceFeature read it through
		// the document's model.
		return "[.,:;\"?!\u201d]";
	}
	@Override
	public String getEndCharsSet() {
		return "[.;\"?!\u201d]";
	}
	@Override
	public String getDashPattern() {
		return "\\s-\\s";
	}
	@Override
	public String getDWString() {
		// Tokens are pipe-delimited in the same way as TAG_PAIRS in BorderSectionFeature, so a
		// whole token can be found by searching for it between two pipes.
		return "|en|publicado|pm|am|lun|mar|mie|jue|vie|sab|dom|lunes|martes|miercoles|jueves|viernes|sabado|domingo|";
	}

	@Override
	public String getLecturePattern(){
		return "\\b(cuando|esto|esta|eso|dijo|dijeron)\\b";
	}
	@Override
	public String getVerbPattern(){
		// Only the whole verb forms sit behind both word boundaries; "ie" and "ando" carry just
		// the trailing one, so word endings such as "hablando" also match.
		return "(\\b(ser|es|esta|son|era|eran)|ie|ando)\\b";
	}
	@Override
	public String getSeparatorPattern(){
		return "[a-z][,\\.]";
	}
	@Override
	public String getArticlePattern(){
		return "\\b(los|el|la|las)\\b";
	}
	@Override
	public String getPhotoCaptionPattern(){
		return "foto.*";
	}
	@Override
	public String getPhotoTagClassPattern(){
		return "subt\u00edtulo|relacionado|foto";
	}
	@Override
	public String getClickHerePhrase(){
		return "chascar aqu\u00ed";
	}
	@Override
	public String getByPattern(){
		return "^(por|de):? +";
	}
	@Override
	public String getCommentsPattern(){
		return "comments|comentarios|permalink";
	}

	@Override
	public String getMoreInfoPattern(){
		return "^(para m\u00e1s|m\u00e1s) informaci\u00f3n";
	}

	@Override
	public String getBlogCommentPattern(){
		return "comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback";
	}

	@Override
	public String getBlogContentPattern(){
		return "(\\b(el|ser|es)|ado|ido|ando|iendo)\\b";
	}


}
