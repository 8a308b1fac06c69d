/*
 * Runs data-source commands as state 0 of small workflows and checks the counts and field values
 * they leave in global variables. Each test starts from a reset application and an empty
 * persistent store. Within a test, rows written by one run are read back by a later run with the
 * same owner id, and a different owner id does not see them. A select fills a datasource variable.
 * That same selection is then counted, read row by row, updated or deleted.
 */
package exir;

import static exir.WorkflowRun.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dataSource* commands over the sample service's data-source file (job E2): select with %
 * wildcards, insert, update and delete of the selected rows, kept in sabaDB.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSourceCommandsTest {
	/**
	 * Space-separated name:type pairs that the helper's vars() turns into global declarations.
	 * Each run declares the same set, so any command list may name any of them.
	 */
	private static final String VARS = "$sel:datasource $row:datasourceRow $c:int $name:string $price:string"
			+ " $all:int $done:int $left:int $kept:string";

	@Before
	public void setUp() throws Exception {
		// Drops the store's singleton and the viewer, so rows inserted in one test are not seen by
		// the next.
		reset();
	}

	/**
	 * An empty fields string puts no filter on the select, which the later runs use to count every
	 * row of the table.
	 */
	private static String select(String table, String to, String fields) {
		return "<dataSourceSelect fromDataSourceName='" + table + "' toDataSourceName='" + to + "'>" + fields
				+ "</dataSourceSelect>";
	}

	private static String count(String ds, String to) {
		return "<dataSourceCount dataSource='" + ds + "' toVariable='" + to + "'/>";
	}

	/**
	 * The owner id decides whose stored rows the service sees. Returning $c lets a caller assert
	 * on the count in one expression; other globals are read afterwards from the same workflow
	 * instance.
	 */
	private static String runOver(int owner, String commands) {
		open(owner, VARS, "<workflowActions><action stateId='0'><doCommand>" + commands
				+ "</doCommand></action></workflowActions>", "").runState(0, null);
		return value("$c");
	}

	@Test
	public void commandsInsertUpdateDeleteAndKeepRowsInSabaDB() {
		// Inserts two rows whose titles start with tmp, the second without a Count, so the
		// trailing-% select counts 2. The update sets both to done and 7, so the done-and-7 select
		// also counts 2. The sample's first note is read last, and its Count must still be 3.
		runOver(7, "<dataSourceInsert dataSourceName='notes'><row><field name='Title' value='tmp one'/>"
				+ "<field name='Count' value='1'/></row><row><field name='Title' value='tmp two'/></row></dataSourceInsert>"
				+ select("notes", "$sel", "<f name='Title' value='tmp%'/>") + count("$sel", "$c")
				+ "<dataSourceUpdate selectedRowsDataSourceName='$sel'><f name='Title' value='done'/>"
				+ "<f name='Count' value='7'/></dataSourceUpdate>"
				+ select("notes", "$sel", "<f name='Title' value='done'/><f name='Count' value='7'/>") + count("$sel", "$done")
				+ select("notes", "$sel", "<f name='Title' value='first note'/>")
				+ "<dataSourceSelectRow dataSource='$sel' rowIndex='0' toVariable='$row'/>"
				+ "<dataSourceRowGetFieldValue rowVariable='$row'><f name='Count' toVariable='$kept'/></dataSourceRowGetFieldValue>");
		assertEquals("2", value("$c"));
		assertEquals("2", value("$done"));
		assertEquals("3", value("$kept"));

		// a new run of the same service reads the notes back from sabaDB, then deletes the selection
		assertEquals("3", runOver(7, select("notes", "$sel", "") + count("$sel", "$c")
				+ select("notes", "$sel", "<f name='Title' value='done'/>")
				+ "<dataSourceDelete selectedRowsDataSourceName='$sel'/>"
				+ select("notes", "$sel", "") + count("$sel", "$left")));
		// The table held first note plus the two done rows, 3 in all, and deleting the two done
		// rows leaves 1.
		assertEquals("1", value("$left"));
		// Owner 8 never inserted anything, so it counts only the sample's own row, not the rows
		// owner 7 added.
		runOver(8, select("notes", "$sel", "") + count("$sel", "$c"));
		assertEquals("another service has its own rows", "1", value("$c"));
	}

	@Test
	public void selectMatchesPercentWildcardsAtEitherEnd() {
		// Pattern and expected-count pairs over the sample items table. A % at either end lets any
		// text stand on that side. A bare word must equal the whole name, so Milk matches one row
		// and ilk matches none. % alone or %% matches all four.
		String[] cases = { "%e%", "3", "B%", "1", "%a", "1", "Milk", "1", "ilk", "0", "%%", "4", "%", "4" };
		StringBuilder cmds = new StringBuilder();
		StringBuilder decl = new StringBuilder(VARS);
		// The count for the pair at index i goes to $n followed by i ($n0, $n2, ...), and that
		// variable is declared too. A command naming an undeclared variable ends its command list.
		for (int i = 0; i < cases.length; i += 2) {
			cmds.append(select("items", "$sel", "<f name='Name' value='" + cases[i] + "'/>")).append(count("$sel", "$n" + i));
			decl.append(" $n").append(i).append(":int");
		}
		// Row 0 of the %e% selection must be Tea at 30, which also pins the order in which
		// selected rows come back.
		run(decl.toString(), cmds + select("items", "$sel", "<f name='Name' value='%e%'/>")
				+ "<dataSourceSelectRow dataSource='$sel' rowIndex='0' toVariable='$row'/>"
				+ "<dataSourceRowGetFieldValue rowVariable='$row'><f name='Name' toVariable='$name'/>"
				+ "<f name='Price' toVariable='$price'/></dataSourceRowGetFieldValue>");
		for (int i = 0; i < cases.length; i += 2)
			assertEquals(cases[i], cases[i + 1], value("$n" + i));
		assertEquals("Tea", value("$name"));
		assertEquals("30", value("$price"));
	}
}
