/*
 * Holds French regex fragments and word lists, each returned as a fixed string. The constructor
 * stores the language and minimum paragraph length before building a LatinCFList that receives
 * this model.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

/**
 * Language-specific constants for French language
 */
public class FrenchModel extends LanguageModel {

  private final int MIN_PAR_LEN = 100;

  /**
   * Constructor sets language-specific rules
   * @param lang language to support
   */
  public FrenchModel(Language lang) {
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
    // Entries are separated by bars, and the string starts and ends with one, so every entry
    // appears as |word|.
    return ("|édité|le|mis|à|jour|lun|mar|mer|jeu|ven|sam|dim|lundi|mardi|mercredi|jeudi|vendredi|samedi|dimanche|");
  }

  public String getLecturePattern() {
    return ("\\b(quand|que|qui|dit|pas)\\b");
  }

  public String getVerbPattern() {
    return ("(\\b(être|est|sont|été|étant)|é|i|u|ant)\\b");
  }

  public String getSeparatorPattern() {
    return ("[a-z][,\\.]");
  }

  public String getArticlePattern() {
    // "l'" has no trailing boundary, so it matches in "l'homme"; le, les and la must be whole
    // words, so "lequel" is not matched.
    return ("\\b(l'|(le|les|la)\\b)");
  }

  public String getPhotoCaptionPattern() {
    return ("(image|photo).*");
  }

  public String getPhotoTagClassPattern() {
    return ("légende|connexe|photo");
  }

  public String getClickHerePhrase() {
    return("cliquez ici");
  }

  public String getByPattern() {
    // Needs at least one space after "par" or "par:", so "parfois" at the start does not match.
    return("^par:? +"); 
  }

  public String getCommentsPattern() {
    return("comments|commentaires|permalink");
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
