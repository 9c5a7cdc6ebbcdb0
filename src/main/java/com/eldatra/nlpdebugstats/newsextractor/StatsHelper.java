package com.eldatra.nlpdebugstats.newsextractor;

import com.eldatra.common.parsers.rulebased.Language;

/**
 * Receives the date and author statistics of each parse; the caller of NewsExtractor hands one in
 * through setStatsProvider.
 */
public interface StatsHelper
{
	/**
	 * date and author are what the parse found ("" for none); the counts are the candidates that
	 * the entity parser offered for each.
	 */
	void addDateAndAuthorStats(Language lang, String date, String author, int dateCandidates, int authorCandidates);
}
