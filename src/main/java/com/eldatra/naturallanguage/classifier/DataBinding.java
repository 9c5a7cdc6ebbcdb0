/*
 * Converts an object to and from a binary entry on DataInput and DataOutput.
 */
package com.eldatra.naturallanguage.classifier;

import java.io.DataInput;
import java.io.DataOutput;

interface DataBinding {
	public Object entryToObject(DataInput input);
	public void objectToEntry(Object object, DataOutput output);
}
