/*
 * Computes one named feature of an entity and says whether it is normalized per page.
 */
package com.eldatra.naturallanguage.classifier;

public interface ClassifierFeature {
	public String getName();
	public double get(Entity h);
	public boolean shouldNormalize();
}
