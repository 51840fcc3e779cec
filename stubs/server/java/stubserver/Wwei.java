/*
 * Stand-in for api.wwei.cn's QR code service (an outside service the app calls): POST /wwei.html with data and
 * apikey makes a QR code of data (zxing), stores the PNG and answers {"status":1,"data":{qr_data, qr_filepath}}.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Wwei {
    static void register() {
        StubServer.ACTIONS.put("POST /wwei.html", Wwei::qr);
    }

    private static Object qr(Req q) throws Exception {
        JsonObject o = new JsonObject();
        if (q.get("apikey").isEmpty() || q.get("data").isEmpty()) {
            o.addProperty("status", 0);
            o.addProperty("msg", q.get("apikey").isEmpty() ? "apikey error" : "data is empty");
        } else {
            BitMatrix m = new QRCodeWriter().encode(q.get("data"), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            String path = "/qr/" + UUID.randomUUID() + ".png";
            Db.files.put(path, new Res.Raw(200, "image/png", png.toByteArray()));
            JsonObject data = new JsonObject();
            data.addProperty("qr_data", q.get("data"));
            data.addProperty("qr_filepath", "http://api.wwei.cn" + path);
            o.addProperty("status", 1);
            o.addProperty("msg", "ok");
            o.add("data", data);
        }
        return new Res.Raw(200, "application/json; charset=utf-8", Db.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
