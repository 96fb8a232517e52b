package com.jalvolio.html.jsoup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;

/**
 * Removes unsafe HTML (scripts, event handlers, javascript: links) with jsoup, keeping basic
 * formatting.
 */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    private static Safelist safelist() {
        return Safelist.relaxed().addTags("font", "center", "hr", "span", "div").addAttributes("font", "color", "face", "size")
                .addAttributes(":all", "style", "class", "align");
    }

    /** The text with unsafe HTML removed; plain text and safe markup stay as they are. */
    public static String cleanUp(String html) {
        if (html == null) {
            return null;
        }
        if (Jsoup.isValid(html, safelist())) {
            return html;
        }
        return Jsoup.clean(html, "", safelist(), new Document.OutputSettings().prettyPrint(false));
    }

    /**
     * Cleans every .htm / .html file under the folder (recursively) in place: script, object,
     * embed and iframe elements, on* event attributes and javascript: links are removed; the
     * rest of each page stays.
     */
    public static void cleanUpFiles(File folder) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                cleanUpFiles(file);
                continue;
            }
            String name = file.getName().toLowerCase();
            if (!name.endsWith(".html") && !name.endsWith(".htm")) {
                continue;
            }
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Document doc = Jsoup.parse(content);
            doc.select("script, object, embed, iframe").remove();
            for (Element element : doc.getAllElements()) {
                List<String> unsafe = new ArrayList<String>();
                for (Attribute attribute : element.attributes()) {
                    String key = attribute.getKey().toLowerCase();
                    String value = attribute.getValue() == null ? "" : attribute.getValue().trim().toLowerCase();
                    if (key.startsWith("on") || value.startsWith("javascript:")) {
                        unsafe.add(attribute.getKey());
                    }
                }
                for (String key : unsafe) {
                    element.removeAttr(key);
                }
            }
            doc.outputSettings().prettyPrint(false);
            Files.write(file.toPath(), doc.outerHtml().getBytes(StandardCharsets.UTF_8));
        }
    }
}
