/*
 * Holds German regex fragments and word lists as fixed strings. The constructor stores the
 * language and minimum paragraph length, then builds a LatinCFList that receives this model.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

/**
 * Language-specific constants for German language
 */
public class GermanModel extends LanguageModel {

  /**
   * Passed to setMinParLen; this is the same value the Esperanto and Italian models use.
   */
  private final int MIN_PAR_LEN = 80;

  /**
   * Constructor sets language-specific rules
   * @param lang language to support
   */
  public GermanModel(Language lang) {
    setLanguage(lang);
    setMinParLen(MIN_PAR_LEN);
    setSearchAttrMethod(false);
    setCFList(new LatinCFList(this));
  }

  public String getEndCharsSetExtended() {
    return ("[.,:;\"?!”]");
  }

  public String getEndCharsSet() {
    return ("[.;\"?!”]");
  }

  public String getDashPattern() {
    return ("\\s-\\s");
  }

  public String getDWString() {
    return ("|erschienen|ver\u00f6ffentlicht|aktualisiert|an|pm|am|mon|die|mit|don|fre|sam|son|montag|dienstag|mittwoch|donnerstag|freitag|samstag|sonntag|");
  }

  public String getLecturePattern() {
    return ("\\b(wenn|welches|besagt|aber|nicht|mit|damit)\\b");
  }

  public String getVerbPattern() {
    // Matches whole forms of sein such as "ist" and "war", or word endings, for example "spielten"
    // through ten and "sagte" through te.
    return ("(\\b(sein|ist|sind|sein|war|gewesen|waren)|ert|en|st|te|ten|tet)\\b");
  }

  public String getSeparatorPattern() {
    return ("[a-z][,\\.]");
  }

  public String getArticlePattern() {
    // Whole words only, so "dieser" and "derzeit" are not matched.
    return ("\\b(die|der|das)\\b");
  }

  public String getPhotoCaptionPattern() {
    return ("(bild|foto).*");
  }

  public String getPhotoTagClassPattern() {
    return ("billedtekst|foto");
  }

  public String getClickHerePhrase() {
    return("hier klicken");
  }

  public String getByPattern() {
    // Anchored at the start: "von: " or "durch " matches, and one or more spaces must follow.
    return("^(durch|von):? +"); 
  }

  public String getCommentsPattern() {
    // Unanchored, so "Kommentare" would match through "komment" only if the case already agrees.
    return("comments|komment|permalink");
  }

  public String getMoreInfoPattern() {
    return("^(for more|further) information"); // lang
  }

  public String getBlogCommentPattern() {
    return("comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback");
  }

  public String getBlogContentPattern() {
    return("(\\b(the|be|is)|ed|ing)\\b");  // lang
  }
}
