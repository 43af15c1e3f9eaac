package util;

import static org.junit.Assert.assertEquals;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;

import org.junit.Test;

import java.text.Normalizer;

public class DialogHelperTest extends AppTestCase {

    // removeAccents keeps the length, so highlight offsets found in the plain text fit the
    // accented text, composed or decomposed.
    @Test
    public void removeAccentsKeepsLength() {
        assertEquals("Duong pho", DialogHelper.removeAccents("Đường phố"));
        String decomposed = Normalizer.normalize("quả táo", Normalizer.Form.NFD);
        assertEquals(decomposed.length(), DialogHelper.removeAccents(decomposed).length());
    }

    // A recording's file name: the stored no-break space maps like a typed space.
    @Test
    public void voiceFileName() {
        assertEquals("look_after.3gp", DialogHelper.getVoiceFileName("look after"));
        assertEquals("look_after.3gp", DialogHelper.getVoiceFileName("look\u00a0after"));
        assertEquals("it_s.3gp", DialogHelper.getVoiceFileName("it's"));
    }
}
