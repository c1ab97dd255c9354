/*
 * Stands in for the native MuPDF core, a renderer that is not rebuilt: one open PDF file, read in
 * plain Java. It reads what plain, uncompressed PDF files hold: the page tree, each page's MediaBox,
 * the text operators of its content and its link annotations (URI, GoTo or Dest, GoToR). It draws
 * a plain page: white, with a grey border and the page's text strings where the file places them,
 * at the asked scale; fonts, images, paths and compressed streams are not read. Pages are 0-based;
 * sizes and rects are in page points with a top-left origin.
 */
package com.adobe.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds objects by scanning the whole file for "n g obj" markers, not through the cross-reference
 * table, then walks the page tree once when the file is opened. drawPage, getPageLinks and resolve
 * share the _text and _pos cursor, which is why the public methods are synchronized. Objects held
 * inside compressed object streams are never found here, while MuPDF reads them through the
 * cross-reference data.
 */
public class MuPDFCore {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final String DELIMITERS = "()<>[]{}/%";

    /** An indirect reference to object number. */
    private static final class Ref {
        final int number;

        Ref(int number) {
            this.number = number;
        }
    }

    /** The file, one char per byte. */
    private final String _data;
    private final Map<Integer, Integer> _offsets = new HashMap<>();
    /** Page dictionaries in page order, each holding its (possibly inherited) /MediaBox. */
    private final List<Map<String, Object>> _pages = new ArrayList<>();
    /** The object number of each page, for link destinations. */
    private final List<Integer> _pageObjects = new ArrayList<>();
    /** What the parser reads (the file, or a page's content), and where. */
    private String _text;
    private int _pos;

    /** Opens the file; the context is what the native core initialises with and is not needed here. */
    public MuPDFCore(Context context, String path) throws IOException {
        _data = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        Matcher root = ROOT.matcher(_data);
        if (!_data.startsWith("%PDF") || !root.find()) {
            throw new IOException("Not a PDF file: " + path);
        }
        for (Matcher object = OBJECT.matcher(_data); object.find(); ) {
            _offsets.put(Integer.parseInt(object.group(1)), object.end());
        }
        try {
            addPages(dict(new Ref(Integer.parseInt(root.group(1)))).get("/Pages"), null);
        } catch (RuntimeException e) {
            throw new IOException("Cannot read the pages of " + path, e);
        }
    }

    public synchronized int countPages() {
        return _pages.size();
    }

    public synchronized PointF getPageSize(int page) {
        // Size comes only from the inherited or own /MediaBox; /CropBox and /Rotate are ignored,
        // whereas MuPDF bounds the page by its crop box and applies its rotation.
        float[] box = mediaBox(page);
        return new PointF(box[2] - box[0], box[3] - box[1]);
    }

    /** Draws the page at scale, with page point (left, top) at the bitmap's origin. */
    public synchronized void drawPage(Bitmap bitmap, int page, float scale, float left, float top) {
        float[] box = mediaBox(page);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(scale, scale);
        canvas.translate(-left, -top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, box[2] - box[0], box[3] - box[1], paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        _text = contents(_pages.get(page).get("/Contents"));
        _pos = 0;
        List<Object> operands = new ArrayList<>();
        float x = 0, y = 0, lineX = 0, lineY = 0, leading = 0;
        while (skipSpace()) {
            char c = _text.charAt(_pos);
            if (!Character.isLetter(c) && c != '\'' && c != '"') {
                operands.add(parse());
                continue;
            }
            String operator = word();
            List<Object> strings = new ArrayList<>();
            switch (operator) {
                case "BT" -> x = y = lineX = lineY = 0;
                // The size is applied as canvas units before the page scale. The font resource
                // named by Tf is ignored.
                case "Tf" -> paint.setTextSize(number(operands, 1));
                case "TL" -> leading = number(operands, 0);
                case "Td", "TD", "Tm", "T*", "'", "\"" -> {
                    if (operator.equals("Tm")) {
                        // Only the translation entries e and f of the text matrix are kept;
                        // scaling, skew and rotation in a..d are dropped, unlike MuPDF, which
                        // applies the whole matrix.
                        lineX = number(operands, 4);
                        lineY = number(operands, 5);
                    } else if (operator.startsWith("T") && !operator.equals("T*")) {
                        leading = operator.equals("TD") ? -number(operands, 1) : leading;
                        lineX += number(operands, 0);
                        lineY += number(operands, 1);
                    } else {
                        lineY -= leading;
                        strings.add(operands.isEmpty() ? null : operands.get(operands.size() - 1));
                    }
                    x = lineX;
                    y = lineY;
                }
                case "Tj" -> strings.add(operands.isEmpty() ? null : operands.get(0));
                case "TJ" -> strings.addAll(operands.isEmpty() || !(operands.get(0) instanceof List) ? List.of() : (List<?>) operands.get(0));
                case "rg" -> paint.setColor(Color.rgb(number(operands, 0), number(operands, 1), number(operands, 2)));
                case "g" -> paint.setColor(Color.rgb(number(operands, 0), number(operands, 0), number(operands, 0)));
                default -> {
                }
            }
            for (Object string : strings) {
                if (string instanceof String) {
                    // Text is drawn with the platform's default typeface and its own glyph widths,
                    // so positions after the first string of a run can drift from MuPDF's layout,
                    // which uses the embedded font's metrics.
                    canvas.drawText((String) string, x - box[0], box[3] - y, paint);
                    x += paint.measureText((String) string);
                }
            }
            operands.clear();
        }
    }

    /** The page's link annotations that this core can follow. */
    public synchronized LinkInfo[] getPageLinks(int page) {
        float[] box = mediaBox(page);
        List<LinkInfo> links = new ArrayList<>();
        Object annots = resolve(_pages.get(page).get("/Annots"));
        for (Object item : annots instanceof List ? (List<?>) annots : Collections.emptyList()) {
            Map<String, Object> annot = dict(item);
            Object rect = resolve(annot.get("/Rect"));
            if (!"/Link".equals(annot.get("/Subtype")) || !(rect instanceof List)) {
                continue;
            }
            List<?> r = (List<?>) rect;
            float left = Math.min(number(r, 0), number(r, 2)) - box[0], right = Math.max(number(r, 0), number(r, 2)) - box[0];
            float top = box[3] - Math.max(number(r, 1), number(r, 3)), bottom = box[3] - Math.min(number(r, 1), number(r, 3));
            Map<String, Object> action = annot.containsKey("/A") ? dict(annot.get("/A")) : Collections.emptyMap();
            Object kind = annot.containsKey("/A") ? action.get("/S") : "/GoTo";
            Object dest = resolve(annot.containsKey("/A") ? action.get("/D") : annot.get("/Dest"));
            Object target = dest instanceof List && !((List<?>) dest).isEmpty() ? ((List<?>) dest).get(0) : null;
            if ("/URI".equals(kind) && resolve(action.get("/URI")) instanceof String) {
                links.add(new LinkInfoExternal(left, top, right, bottom, (String) resolve(action.get("/URI"))));
            } else if ("/GoTo".equals(kind) && target instanceof Ref && _pageObjects.contains(((Ref) target).number)) {
                // Only a destination array whose first item is a page reference becomes an
                // internal link; named destinations (a name or string) give no link here, while
                // MuPDF resolves them through the document's name tree.
                links.add(new LinkInfoInternal(left, top, right, bottom, _pageObjects.indexOf(((Ref) target).number)));
            } else if ("/GoToR".equals(kind)) {
                Object file = resolve(action.get("/F"));
                file = file instanceof Map ? resolve(((Map<?, ?>) file).get("/F")) : file;
                links.add(new LinkInfoRemote(left, top, right, bottom, String.valueOf(file),
                        target instanceof Number ? ((Number) target).intValue() : 0, Boolean.TRUE.equals(action.get("/NewWindow"))));
            }
        }
        return links.toArray(new LinkInfo[0]);
    }

    /** Nothing is held outside the Java heap. */
    public synchronized void onDestroy() {
    }

    private void addPages(Object node, Object inheritedMediaBox) {
        Map<String, Object> dict = dict(node);
        Object mediaBox = dict.containsKey("/MediaBox") ? resolve(dict.get("/MediaBox")) : inheritedMediaBox;
        Object kids = resolve(dict.get("/Kids"));
        if (kids instanceof List) {
            for (Object kid : (List<?>) kids) {
                addPages(kid, mediaBox);
            }
        } else {
            dict.put("/MediaBox", mediaBox);
            _pages.add(dict);
            _pageObjects.add(node instanceof Ref ? ((Ref) node).number : -1);
        }
    }

    /** llx, lly, urx, ury; US Letter when the file gives none. */
    private float[] mediaBox(int page) {
        Object box = _pages.get(page).get("/MediaBox");
        List<?> list = box instanceof List && ((List<?>) box).size() == 4 ? (List<?>) box : List.of(0, 0, 612, 792);
        return new float[] {number(list, 0), number(list, 1), number(list, 2), number(list, 3)};
    }

    /** The page's content streams, joined. */
    private String contents(Object contents) {
        Object value = resolve(contents);
        StringBuilder text = new StringBuilder();
        for (Object stream : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
            Object resolved = resolve(stream);
            if (resolved instanceof Map && ((Map<?, ?>) resolved).get("stream") != null) {
                text.append(((Map<?, ?>) resolved).get("stream")).append('\n');
            }
        }
        return text.toString();
    }

    private static float number(List<?> list, int index) {
        return index < list.size() && list.get(index) instanceof Number ? ((Number) list.get(index)).floatValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> dict(Object value) {
        Object resolved = resolve(value);
        return resolved instanceof Map ? (Map<String, Object>) resolved : new HashMap<>();
    }

    /**
     * The object a reference names (a stream is its dictionary, with its data under "stream");
     * any other value as it is.
     */
    @SuppressWarnings("unchecked")
    private Object resolve(Object value) {
        if (!(value instanceof Ref) || !_offsets.containsKey(((Ref) value).number)) {
            return value instanceof Ref ? null : value;
        }
        _text = _data;
        _pos = _offsets.get(((Ref) value).number);
        Object object = parse();
        if (object instanceof Map && skipSpace() && _data.startsWith("stream", _pos)) {
            int start = _data.indexOf('\n', _pos) + 1;
            int end = _data.indexOf("endstream", start);
            ((Map<String, Object>) object).put("stream", _data.substring(start, end < 0 ? _data.length() : end));
        }
        return object;
    }

    /**
     * One value: a dictionary (Map), array (List), string, name (a String starting with "/"),
     * number (Double), reference, boolean or null.
     */
    private Object parse() {
        skipSpace();
        char c = _text.charAt(_pos);
        if (_text.startsWith("<<", _pos)) {
            _pos += 2;
            Map<String, Object> dict = new HashMap<>();
            while (skipSpace() && !_text.startsWith(">>", _pos)) {
                dict.put(String.valueOf(parse()), parse());
            }
            _pos += 2;
            return dict;
        }
        if (c == '[') {
            _pos++;
            List<Object> list = new ArrayList<>();
            while (skipSpace() && _text.charAt(_pos) != ']') {
                list.add(parse());
            }
            _pos++;
            return list;
        }
        if (c == '(') {
            return literalString();
        }
        if (c == '<') {
            int end = _text.indexOf('>', _pos);
            String hex = _text.substring(_pos + 1, end).replaceAll("\\s", "") + "0";
            _pos = end + 1;
            StringBuilder string = new StringBuilder();
            for (int i = 0; i + 1 < hex.length(); i += 2) {
                string.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return string.toString();
        }
        if (c == '/') {
            _pos++;
            return "/" + word();
        }
        String word = word();
        if (word.isEmpty()) { // a stray delimiter
            _pos++;
            return null;
        }
        if (!word.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)")) {
            return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : null;
        }
        int after = _pos;
        if (word.matches("\\d+") && skipSpace() && word().matches("\\d+") && skipSpace() && word().equals("R")) {
            return new Ref(Integer.parseInt(word));
        }
        _pos = after;
        return Double.parseDouble(word);
    }

    private String literalString() {
        StringBuilder string = new StringBuilder();
        int depth = 0;
        for (_pos++; _pos < _text.length(); ) {
            char c = _text.charAt(_pos++);
            if (c == ')' && depth-- == 0) {
                break;
            } else if (c == '(') {
                depth++;
            } else if (c == '\\' && _pos < _text.length()) {
                c = _text.charAt(_pos++);
                int start = _pos - 1;
                while (c >= '0' && c <= '7' && _pos < start + 3 && _text.charAt(_pos) >= '0' && _text.charAt(_pos) <= '7') {
                    _pos++;
                }
                if (c >= '0' && c <= '7') {
                    c = (char) Integer.parseInt(_text.substring(start, _pos), 8);
                } else if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                } else if (c == '\r' || c == '\n') {
                    continue;
                }
            }
            string.append(c);
        }
        return string.toString();
    }

    /** The run of regular characters at the position. */
    private String word() {
        int start = _pos;
        while (_pos < _text.length() && !Character.isWhitespace(_text.charAt(_pos)) && DELIMITERS.indexOf(_text.charAt(_pos)) < 0) {
            _pos++;
        }
        return _text.substring(start, _pos);
    }

    /** Skips white space and comments; false at the end. */
    private boolean skipSpace() {
        while (_pos < _text.length() && (Character.isWhitespace(_text.charAt(_pos)) || _text.charAt(_pos) == '%')) {
            if (_text.charAt(_pos) == '%') {
                while (_pos < _text.length() && _text.charAt(_pos) != '\n' && _text.charAt(_pos) != '\r') {
                    _pos++;
                }
            } else {
                _pos++;
            }
        }
        return _pos < _text.length();
    }
}
