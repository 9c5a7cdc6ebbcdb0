package com.eldatra.common.parsers.rulebased;

/**
 * The languages of the texts that the parsers process.
 */
public enum Language
{
	ENGLISH_US,
	ENGLISH_UK,
	CHINESE,
	JAPANESE,
	DANISH,
	FRENCH,
	GERMAN,
	ITALIAN,
	SPANISH
}
