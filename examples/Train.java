import com.eldatra.common.parsers.rulebased.Language;
import com.eldatra.naturallanguage.newsextractor.ClassifierFeatureList;
import com.eldatra.naturallanguage.newsextractor.ClassifierFeatureList.ClassifierType;
import com.eldatra.naturallanguage.newsextractor.LabeledPage;
import com.eldatra.naturallanguage.newsextractor.LanguageModel;
import com.eldatra.naturallanguage.newsextractor.PageDoc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import libsvm.svm;

/**
 * Trains the START, END, ALL and BLOG models of both feature lists (LatinCFList through the
 * English model, BasicCFList through the Chinese one) on the labeled pages in data/training, and
 * writes them under the given folder (default: the package's resource folder) with the names that
 * the feature lists load: data/english/models/ and data/esperanto/models/.
 */
public class Train
{
	static final String RES = "src/main/resources/com/eldatra/naturallanguage/newsextractor/";

	public static void main(String[] args) throws Exception
	{
		String out = args.length > 0 ? args[0] : RES;
		svm.svm_set_print_string_function(s -> {});   // libsvm's progress lines
		File[] pages = new File(RES + "data/training").listFiles((dir, name) -> name.endsWith(".html"));
		Arrays.sort(pages);
		Language[] langs = { Language.ENGLISH_US, Language.CHINESE };
		String[] folders = { "english", "esperanto" };
		ClassifierType[] types = { ClassifierType.START, ClassifierType.END, ClassifierType.ALL, ClassifierType.BLOG };
		String[] names = { "model_s.bin", "model_e.bin", "model.bin", "model_b.bin" };
		for (int l = 0; l < langs.length; l++)
		{
			LanguageModel model = LanguageModel.getModel(langs[l]);
			ClassifierFeatureList cfl = model.getCFList();
			for (int t = 0; t < types.length; t++)
			{
				List<LabeledPage> labeled = new ArrayList<LabeledPage>();
				for (File page : pages)
				{
					LabeledPage lp = new PageDoc(Files.readString(page.toPath()), model).getLabels();
					lp.loadLabeledData(page.getPath().replace(".html", ".labeled.txt"), types[t].name());
					lp.calculateFeatureFunctions(cfl.getFeatures(types[t]));
					labeled.add(lp);
				}
				Path file = Path.of(out, "data", folders[l], "models", names[t]);
				Files.createDirectories(file.getParent());
				cfl.train(types[t], labeled, file.toString());
				System.out.println("wrote " + file);
			}
		}
	}
}
