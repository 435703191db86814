// Stand-in for the barcode-drawing service and the app's own backend (cannot be had): barcode/generate draws a barcode (ZXing) as a base64 PNG; api/barcode/generatePdf makes a PDF of barcodes (PDFBox).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class BarcodeApi {

    private final Backend backend;
    private int pdfCount;

    BarcodeApi(Backend b) {
        backend = b;
        b.route("barcode/generate", BarcodeApi::generate);
        b.route("api/barcode/generatePdf", this::generatePdf);
    }

    /** Drawing settings as the app sends them: fontsize and height in points, dpi, scale = module width in points. */
    static final class Style {
        final int fontsize;
        final double dpi;
        final double scale;
        final double height;

        Style(Backend.Req r) {
            fontsize = r.getInt("fontsize", 12);
            dpi = Double.parseDouble(r.get("dpi").trim());
            scale = Double.parseDouble(r.get("scale").trim());
            height = Double.parseDouble(r.get("height").trim());
            if (dpi <= 0 || scale <= 0 || height <= 0 || fontsize < 0) {
                throw new NumberFormatException("dpi/scale/height");
            }
        }
    }

    /** appkey, type, barcode, fontsize, dpi, scale, height: {status:0, msg, result{barcode: base64 PNG, type, ...}}. */
    static Object generate(Backend.Req r) throws Exception {
        String type = r.get("type");
        String code = r.get("barcode").trim();
        if (code.isEmpty()) {
            return fail(201, "条码为空");
        }
        Style style;
        try {
            style = new Style(r);
        } catch (NumberFormatException e) {
            return fail(203, "参数错误");
        }
        BufferedImage img;
        try {
            img = draw(type, code, style);
        } catch (IllegalArgumentException e) {
            return fail(202, "条码内容不符合" + type + "格式");
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("barcode", Base64.getEncoder().encodeToString(png.toByteArray()));
        result.addProperty("fontsize", String.valueOf(style.fontsize));
        result.addProperty("dpi", r.get("dpi"));
        result.addProperty("scale", r.get("scale"));
        result.addProperty("height", r.get("height"));
        JsonObject out = new JsonObject();
        out.addProperty("status", 0);
        out.addProperty("msg", "ok");
        out.add("result", result);
        return out;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        out.addProperty("result", "");
        return out;
    }

    /** type, barcode (JSON array of strings), fontsize, dpi, scale, height, userId: {code:200, msg, data: PDF URL}. */
    Object generatePdf(Backend.Req r) throws Exception {
        String type = r.get("type");
        List<String> codes = new ArrayList<>();
        JsonElement list = JsonParser.parseString(r.get("barcode").isEmpty() ? "[]" : r.get("barcode"));
        for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            if (!e.getAsString().trim().isEmpty()) {
                codes.add(e.getAsString().trim());
            }
        }
        if (codes.isEmpty()) {
            return Backend.reply(0, "条码为空");
        }
        Style style;
        try {
            style = new Style(r);
        } catch (NumberFormatException e) {
            return Backend.reply(0, "参数错误");
        }
        List<BufferedImage> images = new ArrayList<>();
        for (String code : codes) {
            try {
                images.add(draw(type, code, style));
            } catch (IllegalArgumentException e) {
                return Backend.reply(0, "条码" + code + "不符合" + type + "格式");
            }
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            PDRectangle a4 = PDRectangle.A4;
            float margin = 36;
            float gap = 18;
            float y = -1;
            PDPageContentStream cs = null;
            for (BufferedImage img : images) {
                // Printed at the requested dpi, made smaller only when wider than the page.
                float w = (float) (img.getWidth() * 72 / style.dpi);
                float h = (float) (img.getHeight() * 72 / style.dpi);
                float fit = Math.min(1f, Math.min((a4.getWidth() - 2 * margin) / w, (a4.getHeight() - 2 * margin) / h));
                w *= fit;
                h *= fit;
                if (cs == null || y - h < margin) {
                    if (cs != null) {
                        cs.close();
                    }
                    PDPage page = new PDPage(a4);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    y = a4.getHeight() - margin;
                }
                PDImageXObject x = LosslessFactory.createFromImage(doc, img);
                cs.drawImage(x, (a4.getWidth() - w) / 2, y - h, w, h);
                y -= h + gap;
            }
            cs.close();
            doc.save(pdf);
        }
        String user = r.get("userId").replaceAll("[^A-Za-z0-9_-]", "");
        String name = "pdf/" + (user.isEmpty() ? "guest" : user) + "/" + System.currentTimeMillis() + "-" + (++pdfCount) + ".pdf";
        JsonObject out = Backend.reply(200, "success");
        out.addProperty("data", backend.store(name, pdf.toByteArray(), r));
        return out;
    }

    /** Draws one barcode: bars from ZXing (CODE11 from the table below), text under them; IllegalArgumentException when the content does not fit the type. */
    static BufferedImage draw(String type, String code, Style s) {
        boolean[] bars;
        String text = code;
        switch (type) {
            case "EAN13":
                text = withCheckDigit(code, 12);
                bars = new EAN13Writer().encode(text);
                break;
            case "EAN8":
                text = withCheckDigit(code, 7);
                bars = new EAN8Writer().encode(text);
                break;
            case "ISBN":
                text = withCheckDigit(isbn13(code), 12);
                bars = new EAN13Writer().encode(text);
                break;
            case "CODE128":
                bars = new Code128Writer().encode(code);
                break;
            case "GS1128":
                bars = new Code128Writer().encode("\u00f1" + code.replaceAll("[()]", ""));
                break;
            case "CODE39":
                bars = new Code39Writer().encode(code);
                break;
            case "CODE93":
                bars = new Code93Writer().encode(code);
                break;
            case "I25":
                bars = new ITFWriter().encode(code.length() % 2 == 1 ? "0" + code : code);
                break;
            case "CODE11":
                bars = code11(code);
                break;
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
        double unit = s.dpi / 72;
        int module = (int) Math.max(1, Math.min(20, Math.round(s.scale * unit)));
        int barHeight = (int) Math.max(1, Math.min(2000, Math.round(s.height * unit)));
        int fontPx = (int) Math.min(400, Math.round(s.fontsize * unit));
        int quiet = 10 * module;
        int textHeight = fontPx > 0 ? fontPx + fontPx / 3 : 0;
        BufferedImage img = new BufferedImage(bars.length * module + 2 * quiet, barHeight + textHeight + quiet,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        int top = quiet / 2;
        for (int i = 0; i < bars.length; i++) {
            if (bars[i]) {
                g.fillRect(quiet + i * module, top, module, barHeight);
            }
        }
        if (fontPx > 0) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, fontPx));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(text, (img.getWidth() - fm.stringWidth(text)) / 2, top + barHeight + fontPx / 6 + fm.getAscent());
        }
        g.dispose();
        return img;
    }

    /** The digits with their EAN check digit added when the app sent them without it. */
    private static String withCheckDigit(String digits, int bodyLength) {
        if (!digits.matches("\\d+")) {
            throw new IllegalArgumentException("digits only");
        }
        if (digits.length() != bodyLength) {
            return digits; // full length: the writer checks the check digit
        }
        int sum = 0;
        for (int i = 0; i < bodyLength; i++) {
            int d = digits.charAt(bodyLength - 1 - i) - '0';
            sum += i % 2 == 0 ? d * 3 : d;
        }
        return digits + (10 - sum % 10) % 10;
    }

    /** ISBN-13 (with or without check digit) as is; an ISBN-10 becomes 978 + its first nine digits. */
    private static String isbn13(String isbn) {
        String s = isbn.replace("-", "").replace(" ", "");
        if (s.matches("\\d{9}[\\dXx]")) {
            return "978" + s.substring(0, 9);
        }
        if (!s.matches("97[89]\\d{9,10}")) {
            throw new IllegalArgumentException("not an ISBN");
        }
        return s;
    }

    /** Code 11 widths per character (bar, space, bar, space, bar; 1 = wide): 0-9, '-', then the start/stop '*'. */
    private static final String[] CODE11 = {
            "00001", "10001", "01001", "11000", "00101", "10100", "01100", "00011", "10010", "10000", "00100", "00110"};

    /** Code 11 with check digit C (and K from ten characters on); narrow = 1 module, wide = 3. */
    static boolean[] code11(String data) {
        if (!data.matches("[0-9-]+")) {
            throw new IllegalArgumentException("CODE11 takes digits and '-'");
        }
        List<Integer> values = new ArrayList<>();
        for (char c : data.toCharArray()) {
            values.add(c == '-' ? 10 : c - '0');
        }
        values.add(code11Check(values, 10));
        if (data.length() >= 10) {
            values.add(code11Check(values, 9));
        }
        values.add(0, 11);
        values.add(11);
        List<Boolean> out = new ArrayList<>();
        for (int v = 0; v < values.size(); v++) {
            String widths = CODE11[values.get(v)];
            for (int e = 0; e < 5; e++) {
                for (int m = 0; m < (widths.charAt(e) == '1' ? 3 : 1); m++) {
                    out.add(e % 2 == 0);
                }
            }
            if (v < values.size() - 1) {
                out.add(false);
            }
        }
        boolean[] bars = new boolean[out.size()];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = out.get(i);
        }
        return bars;
    }

    private static int code11Check(List<Integer> values, int maxWeight) {
        int sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(values.size() - 1 - i) * (i % maxWeight + 1);
        }
        return sum % 11;
    }
}
