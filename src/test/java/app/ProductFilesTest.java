/*
 * Tests the files that ship with the product. One test expects checkLicence to fail with error
 * 4000 when the key file does not decode; the other checks the pixel widths of the bundled images,
 * whether they come back as Image objects or as raw bytes that ImageIO decodes.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.db.SolvaRen;
import com.solvaren.exception.ApplicationException;
import com.solvaren.util.LicenceManager;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Test;

public class ProductFilesTest {

	@Test
	public void aKeyFileThatDoesNotDecodeGives4000() throws Exception {
		try {
			LicenceManager.checkLicence(getClass());
			fail("a key file that does not decode");
		} catch (ApplicationException e) {
			assertEquals(4000, e.getErrorNumber());
		}
	}

	@Test
	public void theProductImagesComeBack() throws Exception {
		// The logo is expected 120 pixels wide and the icon 16.
		assertEquals(120, new ImageIcon(SolvaRen.getLogoImage()).getIconWidth());
		assertEquals(16, new ImageIcon(SolvaRen.getIconImage()).getIconWidth());
		assertEquals(16, ImageIO.read(new ByteArrayInputStream(SolvaRen.getIconBytes())).getWidth());
		// The raw bytes must decode to an image 64 pixels wide.
		assertEquals(64, ImageIO.read(new ByteArrayInputStream(SolvaRen.getBlueElephantBytes())).getWidth());
	}
}
