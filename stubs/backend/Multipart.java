package backend;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: splits a multipart/form-data body into fields and files. Every file
 * part is kept in order (the app sends several under one name, e.g. "myfiles"); the fields keep the
 * file name of the first of a name.
 */
final class Multipart {

    /** One file part: its form-field name, file name and bytes. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parse(byte[] raw, String contentType, Map<String, String> fields, List<Part> parts) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so offsets map back onto the raw bytes.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headerEnd);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(raw, headerEnd + 4, content, 0, content.length);
                Matcher fileName = FILE_NAME.matcher(headers);
                if (fileName.find()) {
                    parts.add(new Part(name.group(1), fileName.group(1), content));
                    fields.putIfAbsent(name.group(1), fileName.group(1));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }
}
