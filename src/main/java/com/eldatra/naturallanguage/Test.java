/*
 * Times a news extraction run. main reads a file whose first line is the title and whose remaining
 * lines are the article body. repeatTest then runs test the requested number of times, printing
 * each run's milliseconds and the integer average. test asks the extractor for the author and the
 * date but not the title or the rendered HTML, and prints the first two.
 */
package com.eldatra.naturallanguage;

import com.eldatra.common.util.javax.Files;
import com.eldatra.naturallanguage.newsextractor.NewsExtractor;
import com.eldatra.naturallanguage.newsextractor.NewsExtractorEnums;

public class Test {

	static void test(String contents, String title) {
		NewsExtractorEnums.TitleEnum includeTitle = NewsExtractorEnums.EXCLUDE_TITLE;	
		NewsExtractorEnums.BodyEnum includeBody = NewsExtractorEnums.INCLUDE_BODY;
		NewsExtractorEnums.AuthorEnum includeAuthor = NewsExtractorEnums.INCLUDE_AUTHOR;
		NewsExtractorEnums.DateEnum includeDate = NewsExtractorEnums.INCLUDE_DATE;
		NewsExtractorEnums.RenderedHtmlEnum includeRenderedHtml = NewsExtractorEnums.EXCLUDE_RENDEREDHTML;
		NewsExtractor newsExtractor = NewsExtractor.getInstance(contents, title, includeTitle, includeAuthor, includeDate, includeBody, includeRenderedHtml);
        newsExtractor.parseArticle(NewsExtractor.ArticleType.NEWS);
        System.out.println("author: " + newsExtractor.getAuthor());
        System.out.println("date: " + newsExtractor.getDate());
		
	}
	
	/**
	 * n must be positive, because the total is divided by it; the average truncates, so 1050 ms
	 * over 4 runs prints 262.
	 */
	static void repeatTest(int n,Runnable r) {
		long start = System.currentTimeMillis();
		long s = start;
		for(int i = 0; i < n; ++i) {
			r.run();
			long t = System.currentTimeMillis() - s;
			System.out.println(i + ". " + t + " milliseconds");
			s = System.currentTimeMillis();
		}
		long total = System.currentTimeMillis() - start;
		System.out.println("avg. " + total/n + " milliseconds");
		
	}
	
	public static void main(String[] args) throws Exception {
		String file = Files.contentsAsString(args[0]);
		// The limit of 2 splits only at the first run of line breaks, so a file "Headline", CRLF,
		// "Line one", LF, "Line two" gives the title "Headline" and a body of both lines with
		// their break kept.
		String[] parts = file.split("[\n\r]+", 2);
		System.out.println(parts[0]);
		System.out.println(parts[1]);
		
		repeatTest(Integer.parseInt(args[1]), new Runnable() { public void run() { test(parts[1], parts[0]); } });
	}

}
