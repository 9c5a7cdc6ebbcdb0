/*
 * Holds Italian regex fragments and word lists as fixed strings. Its end-character classes add the
 * ellipsis, and its dash pattern accepts em dashes as well as hyphens. The constructor sets the
 * shared values, then builds a LatinCFList that receives this model.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

/**
 * Language-specific constants for Italian language
 */
public class ItalianModel extends LanguageModel {

  private final int MIN_PAR_LEN = 80;

  /**
   * Constructor sets base language-specific constants
   * @param lang language to support
   */
  public ItalianModel(Language lang) {
    setLanguage(lang);
    setMinParLen(MIN_PAR_LEN);
    setSearchAttrMethod(false);
    setCFList(new LatinCFList(this));
  }

  public String getEndCharsSetExtended() {
    // Characters inside the class are literal; compared with getEndCharsSet, this set also accepts
    // "," and ":".
    return ("[.,:;\"?!”…]");
  }

  public String getEndCharsSet() {
    return ("[.;\"?!”…]");
  }

  public String getDashPattern() {
    // Allows one or more hyphens or em dashes between whitespace, so " — " and " -- " match but
    // "anti-virus" does not.
    return ("\\s[-—]+\\s");
  }

  public String getDWString() {
    return ("|inviato|aggiornato|pm|am|minuti|ore|fa|lun|mar|mer|gio|ven|sab|dom|lunedì|martedì|mercoledì|giovedì|venerdì|sabato|domenica|");
  }

  public String getLecturePattern() {
    return ("\\b(quando|che|ditto|non)\\b");
  }

  public String getVerbPattern() {
    // The endings match participles such as "parlato", "venduto", "finito" and "parlante".
    return ("(\\b(essere|sono|essendo|stato|ente|stati)|ato|uto|ito|ante|ente)\\b");
  }

  public String getSeparatorPattern() {
    return ("[a-z][,\\.]");
  }

  public String getArticlePattern() {
    // "l'" matches in "l'uomo" without a trailing boundary, while il, lo, i, gli, la and le must
    // be whole words, so "illustre" is not matched.
    return ("\\b(l'|(il|lo|i|gli|la|le)\\b)");
  }

  public String getPhotoCaptionPattern() {
    return ("(imagin|foto).*");
  }

  public String getPhotoTagClassPattern() {
    return ("vai|foto");
  }

  public String getClickHerePhrase() {
    return("clicca qui");
  }

  public String getByPattern() {
    return("^(autore|di):? +"); 
  }

  public String getCommentsPattern() {
    return("comments|commenti|permalink");
  }

  public String getMoreInfoPattern() {
    return("^(for more|further) information"); //lang
  }

  public String getBlogCommentPattern() {
    return("comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback");
  }

  public String getBlogContentPattern() {
    return("(\\b(the|be|is)|ed|ing)\\b"); //lang
  }

}
