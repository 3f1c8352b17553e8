/*
 * Checks that an Employee read from the database, a Select, an Update, an ApplicationException and
 * a parser exception survive Java serialization into a second JVM. The test writes them as one
 * list to a temporary file and starts a java process on the same class path, with main as its
 * entry point. It then compares the one line main prints.
 */
package app;

import static org.junit.Assert.assertEquals;

import com.solvaren.da.DAFactory;
import com.solvaren.da.Select;
import com.solvaren.da.Transaction;
import com.solvaren.da.Update;
import com.solvaren.exception.ApplicationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;

import sqlparser.QueryParser;

public class SerializationTest {

	/** What a client sends an app server: read back by another JVM, the one main starts. */
	@Test
	public void objectsWrittenInOneJvmAreReadInAnother() throws Exception {
		TestDatabase.start();
		TestDatabase.createEmployeeTable();
		TestDatabase.insert(TestDatabase.list(new Employee("Ann", 1, 100)));
		Select select = DAFactory.getSelect();
		select.setSql("select * from employee");
		select.setResultType(Employee.class);
		Employee ann = (Employee) select.execute().getNextElement();
		Transaction transaction = DAFactory.getTransaction();
		Update update = DAFactory.getUpdate(transaction);
		update.setTO(ann);
		// main casts by position, so this order, with the parser exception added at index 4, must
		// stay in step with main.
		ArrayList objects = TestDatabase.list(ann, select, update, new ApplicationException(2002));
		QueryParser parser = new QueryParser();
		parser.setQueryString("select from employee");
		try {
			parser.parse();
		} catch (Exception e) {
			objects.add(e);
		}
		// The select is ended before writing, and main still reads its SQL text back.
		select.end();

		File file = File.createTempFile("objects", ".ser");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(objects);
		out.close();
		// Merging stderr into stdout makes any failure in the child JVM appear in the compared
		// text.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), SerializationTest.class.getName(), file.getPath())
			.redirectErrorStream(true).start();
		// All output is read before waitFor, so the child can't block on a full pipe; trim drops
		// the newline that println adds.
		String printed = new String(process.getInputStream().readAllBytes()).trim();
		process.waitFor();
		file.delete();

		assertEquals("Ann, select * from employee, employee, 2002, Wait for field find Token[from], line 1", printed);
	}

	public static void main(String[] args) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[0]));
		ArrayList objects = (ArrayList) in.readObject();
		in.close();
		System.out.println(((Employee) objects.get(0)).name + ", " + ((Select) objects.get(1)).getSql()
			+ ", " + ((Update) objects.get(2)).getObjectType() + ", "
			+ ((ApplicationException) objects.get(3)).getErrorNumber() + ", " + ((Exception) objects.get(4)).getMessage());
	}
}
