/*
 * Checks that, after a start, 500 selects each executed and ended succeed and the next one fails
 * with error 1033.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Select;
import com.solvaren.exception.ApplicationException;

import org.junit.Test;

public class DemoLimitTest {

	@Test
	public void the501stDataAccessOperationOfAStartFails() throws Exception {
		TestDatabase.start();
		for (int i = 0; i < 500; i++) {
			select();
		}
		try {
			select();
			fail("past the demo limit");
		} catch (ApplicationException e) {
			assertEquals(1033, e.getErrorNumber());
		}
	}

	private static void select() throws ApplicationException {
		Select select = DAFactory.getSelect();
		select.setSql("select 1 as one");
		select.execute();
		select.end();
	}
}
