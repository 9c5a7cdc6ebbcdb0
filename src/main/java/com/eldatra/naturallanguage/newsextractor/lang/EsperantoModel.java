/*
 * Supplies Esperanto settings for the extractor, mostly as generic patterns or empty strings
 * rather than language-specific word lists. The constructor fills the shared LanguageModel
 * settings first and builds its BasicCFList last, passing this model, so the earlier setters have
 * already run when that list receives it.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

/**
 * Empty language-specific constants for Esperanto language
 */
public class EsperantoModel extends LanguageModel {

  /**
   * Handed to setMinParLen in the constructor; the French model uses 100 here instead.
   */
  private final int MIN_PAR_LEN = 80;

  /**
   * Constructor sets basic language-specific rules
   * @param lang language to support
   */
  public EsperantoModel(Language lang) {
    setLanguage(lang);
    setMinParLen(MIN_PAR_LEN);
    setSearchAttrMethod(false);
    setCFList(new BasicCFList(this));
  }

  public String getEndCharsSetExtended() {
    return ("[.,:;\"?!”]");
  }

  public String getEndCharsSet() {
    // Narrower than the extended set, because the comma and colon are left out.
    return ("[.;\"?!”]");
  }

  public String getDashPattern() {
    return ("\\s-\\s");
  }

  public String getDWString() {
    return ("");
  }

  public String getLecturePattern() {
    return ("");
  }

  public String getVerbPattern() {
    return ("");
  }

  public String getSeparatorPattern() {
    // \w also admits digits and underscore, so both "3." and "a," match, unlike the [a-z] class
    // used by the other models.
    return ("\\w[,\\.]");
  }

  public String getArticlePattern() {
    return ("");
  }

  public String getPhotoCaptionPattern() {
    return ("(imag|photo).*");
  }

  public String getPhotoTagClassPattern() {
    return ("caption|related|photo");
  }

  public String getClickHerePhrase() {    
    return("click here");
  }

  public String getByPattern() {
    return("");
  }

  public String getCommentsPattern() {
    return("comments|permalink");
  }

  public String getMoreInfoPattern() {
    return("");
  }
  public String getBlogCommentPattern() {
    return("comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback");
  }

  public String getBlogContentPattern() {
    return("");
  }
 
}
