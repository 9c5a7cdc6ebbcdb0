/*
 * Supplies the Danish settings for the extractor: a minimum paragraph length of 80, attribute
 * search switched off and a LatinCFList built on this model. The remaining getters return constant
 * regular-expression and word-list strings with Danish terms. Some of these strings, such as the
 * more-information and blog-comment patterns, are the same as in the English model.
 */
package com.eldatra.naturallanguage.newsextractor.lang;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;

public class DanishModel extends LanguageModel {

    private final int MIN_PAR_LEN = 80;

    /**
     * The constructor DanishModel sets up pattern matching space:
     * <ol>
     * <li> language
     * <li> search attr
     * <li> min_par_len
     * <li> CFlist
     * </ol>
     * 
     * @param lang
     *            an enum of type Language.
     */

    public DanishModel(Language lang) {
        setLanguage(lang);
        setSearchAttrMethod(false);
        setMinParLen(MIN_PAR_LEN);
        setCFList(new LatinCFList(this));
    }

    public String getEndCharsSetExtended() {
        return "";
    }

    public String getEndCharsSet() {
        return "";
    }

    public String getDashPattern() {
        return "";
    }

    public String getDWString() {
        // Tokens are separated by pipes, and the string both starts and ends with one, so every
        // token, the first and last included, sits between two pipes.
        return "|udgivet|opdateret|pm|am|ma|ti|on|to|fr|l\u00f8|s\u00f8|mandag|tirsdag|onsdag|torsdag|fredag|l\u00f8rdag|s\u00f8ndag|";
    }

    public String getLecturePattern() {
        // The closing \\b applies to both branches. The first matches whole words such as "ikke"
        // after a word boundary; the second matches a possessive "'s" at a word's end.
        return "(\\b(n\u00e5r|g\u00f8r|gjorde|gjort|ikke|siger|sagde|sagt|blandt|dels)|'s)\\b";
    }

    public String getVerbPattern() {
        // Matches the whole words "vaere", "er" or "var", or a word ending in er, ede, ende or et,
        // such as "spillede" ending in "ede".
        return "(\\b(vaere|er|var)|er|ede|ende|et)\\b";
    }

    public String getSeparatorPattern() {
        return "";
    }

    public String getArticlePattern() {
        return "";
    }

    public String getPhotoCaptionPattern() {
        return "(billed|foto).*";
    }

    public String getPhotoTagClassPattern() {
        return "billedtekst|foto";
    }

    public String getClickHerePhrase() {
        return "klik her";
    }

    public String getByPattern() {
        return "";
    }

    public String getCommentsPattern() {
        // Unanchored, unlike a pattern starting with ^, so it matches these words anywhere in the
        // text.
        return "comments|kommentarer|permalink";
    }

    public String getMoreInfoPattern() {
        return "^(for more|further) information";
    }

    public String getBlogCommentPattern() {
        return "comment|permalink|tags|\\||posted by|filed under|bookmark|digg|dugg|backlink|trackback";
    }

    public String getBlogContentPattern() {
        return "";
    }

}
