package com.eldatra.naturallanguage.newsextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.classifier.Classifier;
import com.eldatra.naturallanguage.classifier.ClassifierFeature;
import com.eldatra.naturallanguage.newsextractor.ClassifierFeatureList.ClassifierType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The training path of examples/Train.java, on the training pages shipped with the main code. */
public class TrainingTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final LanguageModel MODEL = LanguageModel.getModel(Language.ENGLISH_US);

	private static String file(String name) throws Exception
	{
		return Path.of(ClassifierFeatureList.class.getResource("data/training/" + name).toURI()).toString();
	}

	private static LabeledPage page(String name) throws Exception
	{
		return new PageDoc(Files.readString(Path.of(file(name + ".html"))), MODEL).getLabels();
	}

	private static LabeledPage labeled(String name, String type) throws Exception
	{
		LabeledPage lp = page(name);
		lp.loadLabeledData(file(name + ".labeled.txt"), type);
		return lp;
	}

	/** '+' and '-' for the manual labels, '.' for a paragraph left out of training. */
	private static String labels(LabeledPage lp, boolean manual)
	{
		StringBuilder sb = new StringBuilder();
		for (TextHandle th : lp.getDocument().getAllParagraphs())
			sb.append(manual ? (th.hasManualLabel() ? (th.isManualPositive() ? '+' : '-') : '.') : (th.isAutoPositive() ? '+' : '-'));
		return sb.toString();
	}

	@Test
	public void trainWritesAModelThatPredicts() throws Exception
	{
		ClassifierFeatureList cfl = MODEL.getCFList();
		List<ClassifierFeature> features = cfl.getFeatures(ClassifierType.ALL);
		List<LabeledPage> pages = new ArrayList<LabeledPage>();
		for (String name : new String[] { "library", "ferry" })
		{
			LabeledPage lp = labeled(name, "ALL");
			lp.calculateFeatureFunctions(features);
			pages.add(lp);
		}
		String model = tmp.getRoot() + "/model.bin";
		cfl.train(ClassifierType.ALL, pages, model);

		LabeledPage unseen = page("bridge");
		unseen.predict(Classifier.loadClassifier(model), features);
		assertEquals("-----++++-----", labels(unseen, false));

		// a model that can't be written is no silent success
		assertThrows(IOException.class, () -> cfl.train(ClassifierType.ALL, pages, tmp.getRoot() + "/missing/model.bin"));
	}

	/** START learns up to the first body paragraph, END from the last one down, BLOG the body and four paragraphs after it. */
	@Test
	public void labelFileMarksWhatEachClassifierLearns() throws Exception
	{
		assertEquals("----+.........", labels(labeled("library", "START"), true));
		assertEquals("........+-----", labels(labeled("library", "END"), true));
		assertEquals("----+++++-----", labels(labeled("library", "ALL"), true));
		assertEquals("....+++++----.", labels(labeled("library", "BLOG"), true));

		// END reads the file backward; a record over two lines keeps its label and offset
		String text = Files.readString(Path.of(file("library.labeled.txt")));
		LabeledPage lp = page("library");
		lp.loadLabeledData(write(text.replace("+1190 The library will be", "+1190 The library\r\nwill be")), "END");
		assertEquals("........+-----", labels(lp, true));

		// BLOG with no positive record marks nothing
		lp = page("library");
		lp.loadLabeledData(write(text.replace("\n+", "\n-")), "BLOG");
		assertEquals("..............", labels(lp, true));
	}

	private String write(String labels) throws Exception
	{
		return Files.writeString(tmp.newFile().toPath(), labels).toString();
	}
}
