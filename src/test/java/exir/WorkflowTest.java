/*
 * Exercises the workflow engine by writing workflow XML as strings, running a state and reading
 * globals back. The first test drives a page state through its command handlers, a jump to an
 * action state, a function call and a signal. The others run one command list each and check
 * operator precedence, every condition type, loop bounds, and how an error ends only the list it
 * occurs in. Each test begins from a reset application, and the run helper opens each service
 * under a new owner id.
 */
package exir;

import static exir.WorkflowRun.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import exir.pageManager.ExirTextContentPage;
import exir.state.PageState;

/**
 * The workflow engine run from XML (job E1) and the rules it rests on: expressions, conditions,
 * loop bounds and errors in a command list.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void workflowRunsStatesCommandsFunctionsAndSignals() {
		// State 0 shows text page t and stores itself in $st through $this. Command 1 jumps to
		// action state 2, whose list computes every value asserted below and ends by restoring
		// $st. Command 3 passes $s to the page's showMessage, and signal go sets $sig. The
		// function twice returns its result through the variable that shares its name, $twice.
		open(1, "$st:action $a:int $f:float $s:string $b:boolean $w:int $sum:int $i:int $l:string $e:string"
				+ " $sig:string $tw:int",
				"<functions><function name='twice' outputType='int'><inputParams><p name='$n'/></inputParams>"
				+ "<doCommand><set variable='$twice' expression='$n*2'/></doCommand></function></functions>"
				+ "<workflowActions><showPage stateId='0' pageId='t'>"
				+ "<doCommand><set variable='$st' value='$this'/></doCommand>"
				+ "<onCommands><c id='1'><doCommand><goto stateId='2'/></doCommand></c>"
				+ "<c id='3'><doCommand><pageCommand page='$this' commandName='showMessage'>"
				+ "<outputParams><p name='msg' value='$s'/></outputParams></pageCommand></doCommand></c></onCommands>"
				+ "<onSignals><s name='go'><doCommand><set variable='$sig' value='got'/></doCommand></s></onSignals>"
				+ "</showPage><action stateId='2'><vars><v name='$local' type='int'/></vars><doCommand>"
				+ "<set variable='$local' expression='(1+2)*3'/>"
				+ "<set variable='$a' expression='$local-twice(2)'/>"
				+ "<set variable='$f' expression='7/2'/>"
				+ "<setStringValue variable='$s'><p value='a='/><p value='$a'/></setStringValue>"
				+ "<if><condition><simpleCondition param='$a' value='5' type='equal'/></condition>"
				+ "<doCommand><set variable='$b' value='true'/></doCommand>"
				+ "<else><doCommand><set variable='$b' value='false'/></doCommand></else></if>"
				+ "<set variable='$w' value='$a'/><while><condition><simpleCondition param='$w' value='8' type='less'"
				+ " num='true'/></condition><doCommand><set variable='$w' expression='$w+1'/></doCommand></while>"
				+ "<set variable='$sum' value='0'/><for variable='$i' from='2' to='5'><doCommand>"
				+ "<set variable='$sum' expression='$sum+$i'/></doCommand></for>"
				+ "<set variable='$l' value=''/><foreach variable='$e'><params><p value='x'/><p value='$s'/></params>"
				+ "<doCommand><setStringValue variable='$l'><p value='$l'/><p value='$e'/></setStringValue></doCommand>"
				+ "</foreach><call function='twice'><outputParams><p name='$n' value='$w'/></outputParams></call>"
				+ "<set variable='$tw' value='$twice'/><restore state='$st'/></doCommand></action></workflowActions>",
				"<textPage id='t'><content><p value='page'/></content></textPage>").runState(0, null);
		// Builds the activity that state 0 started, so its intent can be compared with the one
		// restore starts later.
		ExirTextContentPage page = startNext(ExirTextContentPage.class);
		// value='$this' left the state object itself as the variable's source reference. That lets
		// the test fire commands and signals on it directly.
		PageState state = (PageState) var("$st").getSourceRef();

		// Trace of state 2. $local is (1+2)*3=9, and $a is 9-twice(2)=5, so $s is a=5 and $b is
		// true. The float takes 7/2 as 3.5, and the while raises $w from 5 to 8. The for adds
		// 2+3+4=9, since its to bound is exclusive. The foreach gives '' then x then xa=5.
		// twice($w) gives 16.
		state.handleCommand(1);
		assertEquals("a=5", value("$s"));
		assertEquals("3.5", value("$f"));
		assertEquals("true", value("$b"));
		assertEquals("8", value("$w"));
		assertEquals("9", value("$sum"));
		assertEquals("xa=5", value("$l"));
		assertEquals("16", value("$tw"));
		// restore brings the stored page's activity back with reorder-to-front rather than opening
		// a new one, so the component must match the page built above.
		Intent restored = nextStarted();
		assertEquals(page.getIntent().getComponent(), restored.getComponent());
		assertTrue((restored.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		// showMessage shows the text of $s as a toast.
		state.handleCommand(3);
		assertEquals("a=5", ShadowToast.getTextOfLatestToast());
		state.fireSignal("go");
		assertEquals("got", value("$sig"));
	}

	@Test
	public void expressionsFollowPrecedenceAndAFailingCommandStopsItsList() {
		// Expression and expected-result pairs. ^ binds tightest and groups right to left, so
		// 2^3^2 is 2^9=512. *, / and % share one level, left to right, above + and -. So 20/4/5 is
		// 1, 10-7%4*2 is 10-6=4, and 2+3*4^2/8-1 is 2+48/8-1=7.
		String[] cases = { "2-3*4+5", "-5", "2^3*2", "16", "2*3^2", "18", "2^3^2", "512", "(2+3)*(4-1)", "15",
				"20/4/5", "1", "10-2-3", "5", "2+3*4^2/8-1", "7", "-5+2", "-3", "($a+$b)*2", "10", "10-7%4*2", "4" };
		// $a=2 and $b=3 feed the variable case, where ($a+$b)*2 gives 10.
		StringBuilder sets = new StringBuilder("<set variable='$a' value='2'/><set variable='$b' value='3'/>");
		for (int i = 0; i < cases.length; i += 2)
			sets.append("<set variable='$r").append(i / 2).append("' expression='").append(cases[i]).append("'/>");
		StringBuilder decl = new StringBuilder("$a:int $b:int");
		for (int i = 0; i < cases.length / 2; i++)
			decl.append(" $r").append(i).append(":int");
		run(decl.toString(), sets.toString());
		for (int i = 0; i < cases.length; i += 2)
			assertEquals(cases[i], cases[i + 1], value("$r" + i / 2));

		// a broken expression, then an undeclared $variable: each ends its own command list only
		run("$a:int $b:int", "<set variable='$a' value='1'/><set variable='$a' expression='2+'/><set variable='$b' value='2'/>");
		// The incomplete 2+ stops the list after $a was set to 1, so the set of $b never runs and
		// $b stays null.
		assertEquals("1", value("$a"));
		assertNull(value("$b"));
		// The undeclared variable fails inside the if's own list, which ends only that nested
		// list. The outer list goes on to set $b, and $a keeps 1.
		run("$a:int $b:int", "<set variable='$a' value='1'/><if><condition><simpleCondition param='$a' value='1' type='equal'/>"
				+ "</condition><doCommand><set variable='$a' value='$undeclared'/></doCommand></if><set variable='$b' value='2'/>");
		assertEquals("1", value("$a"));
		assertEquals("2", value("$b"));
	}

	@Test
	public void eachConditionTypeHoldsOneWayAndFailsTheOther() {
		// param, value, type, num -> expected; $ten is an int variable, compared as a number; $none is never set
		String[][] cases = { { "3", "5", "less", "true", "1" }, { "5", "3", "less", "true", "0" },
				{ "5", "3", "large", "true", "1" }, { "3", "5", "large", "true", "0" },
				{ "5", "5", "equal_less", "true", "1" }, { "6", "5", "equal_less", "true", "0" },
				{ "5", "5", "equal_large", "true", "1" }, { "4", "5", "equal_large", "true", "0" },
				{ "5", "5", "equal", "true", "1" }, { "5", "4", "equal", "true", "0" },
				{ "5", "4", "not_equal", "true", "1" }, { "5", "5", "not_equal", "true", "0" },
				{ "abc", "abd", "less", "", "1" }, { "abd", "abc", "less", "", "0" },
				{ "b", "a", "large", "", "1" }, { "a", "a", "large", "", "0" },
				{ "a", "a", "equal_less", "", "1" }, { "b", "a", "equal_less", "", "0" },
				{ "a", "a", "equal_large", "", "1" }, { "a", "b", "equal_large", "", "0" },
				{ "x", "x", "equal", "", "1" }, { "x", "y", "equal", "", "0" },
				{ "x", "y", "not_equal", "", "1" }, { "x", "x", "not_equal", "", "0" },
				{ "$ten", "9", "large", "", "1" }, { "$ten", "9", "less", "", "0" }, { "$none", "null", "equal", "true", "1" } };
		// $out starts empty and gets one digit per case. $ten is 10, and as text 10 would sort
		// before 9, so the large case passes only by numeric comparison.
		StringBuilder cmds = new StringBuilder("<set variable='$ten' value='10'/><set variable='$out' value=''/>");
		StringBuilder expected = new StringBuilder();
		// Each condition appends 1 if it holds and 0 otherwise, so a single string comparison
		// checks every case in order, and a mismatch shows by its position.
		for (String[] c : cases) {
			cmds.append(test("<simpleCondition param='" + c[0] + "' value='" + c[1] + "' type='" + c[2] + "' num='"
					+ c[3] + "'/>"));
			expected.append(c[4]);
		}
		// t always holds and f never does, so the four complex cases give and true, and false, or
		// true and or false, which is 1010.
		String t = "<simpleCondition param='a' value='a' type='equal'/>";
		String f = "<simpleCondition param='a' value='b' type='equal'/>";
		cmds.append(test("<complexCondition><conditionAnd>" + t + t + "</conditionAnd></complexCondition>"));
		cmds.append(test("<complexCondition><conditionAnd>" + t + f + "</conditionAnd></complexCondition>"));
		cmds.append(test("<complexCondition><conditionOr>" + f + t + "</conditionOr></complexCondition>"));
		cmds.append(test("<complexCondition><conditionOr>" + f + f + "</conditionOr></complexCondition>"));
		expected.append("1010");
		// $none is declared but never set; its case expects it to compare equal to null with num
		// set.
		run("$ten:int $none:int $out:string", cmds.toString());
		assertEquals(expected.toString(), value("$out"));
	}

	/**
	 * Builds an if that appends 1 to $out through setStringValue when the condition holds and 0 in
	 * its else branch, concatenating $out with the digit each time.
	 */
	private static String test(String condition) {
		return "<if><condition>" + condition + "</condition><doCommand><setStringValue variable='$out'><p value='$out'/>"
				+ "<p value='1'/></setStringValue></doCommand><else><doCommand><setStringValue variable='$out'>"
				+ "<p value='$out'/><p value='0'/></setStringValue></doCommand></else></if>";
	}

	@Test
	public void loopsRunBetweenTheirBounds() {
		// One counter step used as every loop's body, so $n tells how many times the bodies ran in
		// all.
		String count = "<doCommand><set variable='$n' expression='$n+1'/></doCommand>";
		// The to bound is exclusive. From 0 to 3 runs 3 times and leaves $i at 2, and from 3 to 3
		// runs none and leaves $i alone, so $m is 3 and $k is 2. The while tests $n>3 first and
		// never runs. The foreach with no params runs none, so $n stays 3.
		run("$n:int $m:int $k:int $i:int $e:string",
				"<set variable='$n' value='0'/><for variable='$i' from='0' to='3'>" + count + "</for>"
				+ "<for variable='$i' from='3' to='3'>" + count + "</for>"
				+ "<set variable='$m' value='$n'/><set variable='$k' value='$i'/>"
				+ "<while><condition><simpleCondition param='$n' value='3' type='large' num='true'/></condition>" + count
				+ "</while><foreach variable='$e'><params/>" + count + "</foreach>");
		assertEquals("3", value("$m"));
		assertEquals("2", value("$k"));
		assertEquals("3", value("$n"));
	}
}
