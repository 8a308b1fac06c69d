/*
 * Runs a block of script commands read from an XML element. Each child tag names one command,
 * which executeCommand runs inline or hands to helpers, registries, loop classes and web request
 * classes. Each runner owns a variable table built from its parent's table plus the element's own
 * "vars". Nested blocks such as if and loop bodies run in child runners made by createChild, and
 * these share the page handler. runCommands walks the children in order; an exception from any
 * command ends the block and is printed, and the remaining commands are skipped. Attributes read
 * with a null runner are taken as written (for example a variable name), while those read through
 * this runner may be resolved against its variables.
 */
package exir.command;

import android.content.Intent;
import android.net.Uri;

import com.garrinix.TestApp;

import exir.condition.ConditionEvaluator;
import exir.context.VariableBase;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.datasource.DataSourceRegistry;
import exir.function.FunctionCall;
import exir.function.FunctionRegistry;
import exir.loop.LoopCommands;
import exir.node.XmlElement;
import exir.state.PageState;
import exir.state.Workflow;
import exir.state.WorkflowState;
import exir.util.DebugLog;
import exir.util.ExpressionRunner;
import exir.util.ScriptActions;
import exir.variable.VariableTable;
import exir.variable.VariableValue;
import exir.webserviceManager.WebServiceRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.datetime.CalendarConstants;
import sama.framework.datetime.DateValue;
import sama.framework.datetime.PersianCalendar;
import sama.framework.text.StringUtils;
import app.config.DrawException;

public final class CommandRunner extends VariableBase {

	/**
	 * Handed to every child runner and to function calls; null when built with the two-argument
	 * constructor.
	 */
	private final WorkflowState pageHandler;
	/**
	 * Element whose children are the commands run by runCommands.
	 */
	private final XmlElement node;

	public CommandRunner(XmlElement node, VariableTable parentVariables) {
		this(node, parentVariables, null);
	}

	public CommandRunner(XmlElement node, VariableTable parentVariables, WorkflowState pageHandler) {
		this.node = node;
		this.pageHandler = pageHandler;

		// A fresh table per runner. Declaring the parent's variables first and then this element's
		// "vars" lets a block see outer variables and add its own locals.
		this.variables = new VariableTable();
		variables.declareVariables(parentVariables);
		XmlElement vars = node.getChild("vars");
		variables.declareFromXml(vars);
	}

	private void deleteSelectedRows(XmlElement node) {
		// The attribute is read as written, as a variable name; that variable's data source is the
		// selection of rows to remove.
		VariableValue selectedRowsDataSourceVariable = getVariable(node.getLocalizedAttribute(null, "selectedRowsDataSourceName"));
		DataSource selectedDataSource = selectedRowsDataSourceVariable.getDatasource();
		// Deletes the selected rows' ids from the root data source. Auto-save is off during the loop
		// so only one save happens; an exception in the loop leaves auto-save off.
		DataSource fromDataSource = selectedRowsDataSourceVariable.getDatasource().getRoot();
		Vector selectedRows = selectedDataSource.getRowVector();
		int M = selectedRows.size();
		fromDataSource.setAutoSave(false);
		for (int i = 0; i < M; ++i) {
			DataRow row = (DataRow) selectedRows.elementAt(i);
			fromDataSource.deleteRow(row.getId());
		}
		fromDataSource.save();
		fromDataSource.setAutoSave(true);
	}

	private void copyRowFields(XmlElement node) {
		// The row comes from the variable named in "rowVariable".
		DataRow row = getVariable(node.getLocalizedAttribute(null, "rowVariable")).getDatasourceRow();
		int M = node.children.size();
		// Each child copies one field: its resolved "name" picks the field, and its "toVariable"
		// names the variable that receives the field's string value.
		for (int i = 0; i < M; ++i) {
			XmlElement e = (XmlElement) node.children.elementAt(i);
			String f = e.getLocalizedAttribute(this, "name");
			String toVariable = e.getLocalizedAttribute(null, "toVariable");
			String result = row.getFieldValue(f);
			VariableValue va = getVariable(toVariable);
			va.setValue(result);
			DebugLog.print("variable: " + f + ", variableValue: " + va.getValue() + ", resultValue: " + result);
		}
	}

	private static void showMessage(String message) {
		// Shown on the portlet the viewer singleton currently displays.
		AppViewer.getInstance().getCurrentPortlet().showMessage(message);
	}

	private void setStringValue(XmlElement node) {
		// Joins the resolved "value" of every child in order: children "ab" and "cd" give "abcd",
		// and no children give an empty string.
		StringBuffer sb = new StringBuffer();
		int M = node.children.size();
		for (int i = 0; i < M; ++i) {
			XmlElement e = (XmlElement) node.children.elementAt(i);
			String v = e.getLocalizedAttribute(this, "value");
			sb.append(v);
		}
		final String variable = node.getLocalizedAttribute(null, "variable");
		getVariable(variable).setValue(sb.toString());
		DebugLog.print("variable= " + variable + ", value= " + sb);
	}

	private void callFunction(XmlElement node) {
		// The output parameters become a table layered over this runner's variables.
		// FunctionCall.run builds the body's runner on that table, so it is the function body's
		// parent table.
		final XmlElement outputParams = node.getChild("outputParams");
		final VariableTable outputVars = ScriptActions.createVariables(outputParams, variables, true);

		final FunctionCall call = FunctionRegistry.getInstance().createFunction(node, outputVars, this);
		// setOutputs must come before run. When the declaration has an outputType, it adds "$"
		// plus the function name to this runner's variables and to outputVars, so the return
		// variable exists before the body runs.
		call.setOutputs(variables, outputVars, call.getNode());
		call.run(pageHandler);
	}

	private void pageCommand(XmlElement node) {
		// "page" is read as written, as a variable name. That variable's source reference must be
		// a PageState, or the cast throws ClassCastException.
		final String pageName = node.getLocalizedAttribute(null, "page");
		final String commandName = node.getLocalizedAttribute(this, "commandName");
		final XmlElement outputParams = node.getChild("outputParams");
		final VariableTable outputVars = ScriptActions.createVariables(outputParams, variables, false);
		final VariableValue pv = variables.getVariable(pageName);
		PageState page = (PageState) pv.getSourceRef();
		page.handleEvent(this, commandName, outputVars);
	}

	private void runIf(XmlElement node) {
		// evaluate reads the first child of "condition". The chosen "doCommand" runs in a child
		// runner, so its own "vars" stay local to that branch. "else" is optional; without it a
		// false condition runs nothing.
		XmlElement condition = node.getChild("condition");
		ConditionEvaluator evaluator = new ConditionEvaluator();
		if (evaluator.evaluate(this, condition)) {
			XmlElement doCommand = node.getChild("doCommand");
			CommandRunner childRunner = createChild(doCommand);
			childRunner.runCommands();
		} else {
			XmlElement elseCommand = node.getChild("else");
			if (elseCommand != null) {
				XmlElement doCommand = elseCommand.getChild("doCommand");
				CommandRunner childRunner = createChild(doCommand);
				childRunner.runCommands();
			}
		}
	}

	private boolean parseXmlString(XmlElement node) {
		// Returns true only when the string parsed and was stored in the "toVariable" variable. A
		// missing "fromString" returns false with no message; an empty one returns false after
		// showing a message.
		boolean result = false;
		String responseContent = node.getLocalizedAttribute(this, "fromString");

		if (responseContent != null) {
			if (responseContent.compareTo("") == 0) {
				showMessage(" خطا در اتصال به سرور مورد نظر");
			} else {
				// skip anything in front of the first tag
				int xmlIndex = responseContent.indexOf("<");
				String xmlDataSource;
				// Example: "HTTP 200 <root/>" gives index 9 and keeps "<root/>". An index of 0, or
				// -1 when there is no tag at all, keeps the whole string.
				if (xmlIndex > 0) {
					xmlDataSource = responseContent.substring(xmlIndex);
				} else {
					xmlDataSource = responseContent;
				}
				InputStreamReader inputStream = null;
				try {
					// The string is encoded to UTF-8 bytes and read back through a UTF-8 reader,
					// because parseXml takes a reader.
					byte[] bytes = xmlDataSource.getBytes("UTF-8");
					ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
					inputStream = new InputStreamReader(bytesIn, "UTF-8");
					XmlElement xml = ScriptActions.parseXml(inputStream);
					if (xml == null) {
						showMessage("خطا در پردازش اطلاعات دریافتی");
					} else {
						String nodeVariable = node.getLocalizedAttribute(null, "toVariable");
						VariableValue nodeVariableValue = getVariable(nodeVariable);
						// The parsed tree becomes the variable's XML value.
						nodeVariableValue.setXml(xml);
						result = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					showMessage("خطا در پردازش اطلاعات دریافتی");
				}
			}
		}

		return result;
	}

	public final CommandRunner createChild(XmlElement node) {
		// A child shares the page handler and takes this runner's table as its parent, so nested
		// blocks see this block's variables.
		return new CommandRunner(node, variables, pageHandler);
	}

	public final boolean executeCommand(final String c, final XmlElement node) throws Exception {
		// Returns true for every recognised tag and false for any other tag, which is otherwise
		// ignored. Exceptions from a command propagate to the caller.
		boolean result = false;

		if ("goto".equals(c)) {
			final XmlElement outputParams = node.getChild("outputParams");
			final VariableTable outputVars = ScriptActions.createVariables(outputParams, variables, true);
			// "stateId" is resolved and must parse as an int, or NumberFormatException ends the
			// block.
			final String stateName = node.getLocalizedAttribute(this, "stateId");
			int stateId = Integer.parseInt(stateName);
			Workflow.getInstance().runState(stateId, outputVars);
			result = true;
		} else if ("set".equals(c)) {
			final ExpressionRunner runner = new ExpressionRunner();
			VariableValue source;
			final String variableName = node.getLocalizedAttribute(null, "variable");
			VariableValue target = getVariable(variableName);
			final String value = node.getLocalizedAttribute(null, "value");
			if (value != null) {
				// A value starting with '$' names a variable to copy from; any other value,
				// including an empty one, is wrapped as a literal in a new value. Testing the
				// length first keeps charAt off an empty string.
				if (value.length() > 0 && value.charAt(0) == '$') {
					source = getVariable(value);
				} else {
					source = new VariableValue(1);
					source.setValue(value);
				}
			} else {
				final String expression = node.getLocalizedAttribute(null, "expression");
				if (expression == null) {
					try {
						throw new Exception("Value for set is not defined.");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				source = runner.evaluate(this, expression);
				// Unless the target variable's type is 2, the evaluated result is converted with
				// toInt before it is copied.
				if (variables.getVariable(variableName).getType() != 2) {
					source.toInt();
				}
			}
			target.copyFrom(source);
			result = true;
		} else if ("setStringValue".equals(c)) {
			setStringValue(node);
			result = true;
		} else if ("systemCommand".equals(c)) {
			final String commandName = node.getLocalizedAttribute(this, "commandName");
			DebugLog.print("command: " + commandName);
			final XmlElement outputParams = node.getChild("outputParams");
			final VariableTable outputVars = ScriptActions.createVariables(outputParams, variables, true);

			// "exit" is accepted and does nothing here; every sub-command, known or not, still
			// makes the command return true.
			if (!commandName.equals("exit")) {
				if (commandName.equals("getLength")) {
					// Parameters are looked up by name in outputVars. The getXmlPath of "to" names
					// the variable that receives the result; for example, "variable" holding "abc"
					// stores "3".
					String var = outputVars.findVariable("variable").getValue();
					int len = var.length();
					final VariableValue variable = getVariable(outputVars.findVariable("to").getXmlPath());
					variable.setValue(String.valueOf(len));
				} else
				if (commandName.equals("getApplication")) {
					String app;
					// Reports "Android" when AppConfig.isAndroid is set, otherwise "Java".
					if (AppConfig.isAndroid) {
						app = "Android";
					} else {
						app = "Java";
					}
					final VariableValue variable = getVariable(outputVars.findVariable("to").getXmlPath());
					variable.setValue(app);
				} else
				if (commandName.equals("striphtml")) {
					// Tags are stripped from "from" and the result is trimmed.
					String var = StringUtils.stripTags(outputVars.findVariable("from").getValue()).trim();
					final VariableValue variable = getVariable(outputVars.findVariable("to").getXmlPath());
					variable.setValue(var);
				} else
				if (commandName.equals("getToday")) {
					// Today's date from the Persian calendar, stored in its string form.
					DateValue today = PersianCalendar.currentDate();

					final VariableValue variable = getVariable(outputVars.findVariable("to").getXmlPath());
					variable.setValue(today.toString());
				} else
				if (commandName.equals("stringReplace")) {
					String text = outputVars.findVariable("from").getValue();
					String oldText = outputVars.findVariable("oldOne").getValue();
					String newText = outputVars.findVariable("newOne").getValue();
					// Replacement works on a StringBuffer copy of "from", and the result goes to
					// "to".
					StringBuffer sb = new StringBuffer(text);
					StringUtils.replaceAll(sb, oldText, newText);
					String var = sb.toString();

					final VariableValue variable = getVariable(outputVars.findVariable("to").getXmlPath());
					variable.setValue(var);
				} else
				if (commandName.equals("jalali2GregorianDate")) {
					String jalali = outputVars.findVariable("fromJalali").getValue();
					// "fromJalali" is parsed into a DateValue and converted, and the trimmed
					// result is stored in the variable named by "toGregorian".
					String var = CalendarConstants.jalaliToGregorian(new DateValue(jalali)).toString().trim();

					final VariableValue variable = getVariable(outputVars.findVariable("toGregorian").getXmlPath());
					variable.setValue(var);
				} else
				if (commandName.equals("gotoWebAddress")) {
					// On Android the URL opens through an ACTION_VIEW intent started from the
					// application instance. Elsewhere AppConfig.openBrowser is called, and a
					// DrawException from it is only printed.
					if (AppConfig.isAndroid) {
						String urlSt = outputVars.findVariable("url").getValue();
						Uri uri = Uri.parse(urlSt);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						TestApp.instance.startActivity(it);
					} else {
						outputVars.findVariable("url");
						try {
							AppConfig.openBrowser();
						} catch (DrawException de) {
							de.printStackTrace();
						}
					}
				} else {
					// Any other name goes to the workflow's systemCommandHandler when one is set;
					// with none set, the command is skipped.
					if (Workflow.systemCommandHandler != null) {
						Workflow.systemCommandHandler.handle(commandName, outputVars, this);
					}
				}
			}
			result = true;
		} else if ("restore".equals(c)) {
			// "state" is read as written, as a variable name; restore is called on that variable's
			// source reference.
			final String stateName = node.getLocalizedAttribute(null, "state");
			final VariableValue stateVariable = getVariable(stateName);
			if (stateVariable == null) {
				try {
					throw new Exception("state not defined: " + stateName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			stateVariable.getSourceRef().restore();
			result = true;
		} else if ("call".equals(c)) {
			callFunction(node);
			result = true;
		} else if ("pageCommand".equals(c)) {
			pageCommand(node);
			result = true;
		} else if ("if".equals(c)) {
			runIf(node);
			result = true;
		} else if ("while".equals(c)) {
			// Each loop kind gets a LoopCommands bound to this runner, and that object builds the
			// body's child runner.
			LoopCommands loops = new LoopCommands(this);
			loops.whileLoop(node);
			result = true;
		} else if ("for".equals(c)) {
			LoopCommands loops = new LoopCommands(this);
			loops.forLoop(node);
			result = true;
		} else if ("foreach".equals(c)) {
			LoopCommands loops = new LoopCommands(this);
			loops.foreachLoop(node);
			result = true;
		} else if ("dataSourceSelect".equals(c)) {
			// The registry selects the rows and returns a variable holding them; copyFrom moves
			// that into the variable named by "toDataSourceName".
			VariableValue selectedRowsVariable = DataSourceRegistry.getInstance().selectRows(this, node);
			String newDataSourceVariableName = node.getLocalizedAttribute(null, "toDataSourceName");
			VariableValue newDataSourceVariable = getVariable(newDataSourceVariableName);
			newDataSourceVariable.copyFrom(selectedRowsVariable);
			result = true;
		} else if ("dataSourceInsert".equals(c)) {
			DataSourceRegistry.getInstance().insertRows(this, node);
			result = true;
		} else if ("dataSourceDelete".equals(c)) {
			deleteSelectedRows(node);
			result = true;
		} else if ("dataSourceUpdate".equals(c)) {
			DataSourceRegistry.updateSelectedRows(this, node);
			result = true;
		} else if ("dataSourceCount".equals(c)) {
			final String dataSourceVarName = node.getLocalizedAttribute(null, "dataSource");
			final DataSource ds = getVariable(dataSourceVarName).getDatasource();
			// The row count is stored as an int in "toVariable".
			final int count = ds.getRowCount();
			final String countVarName = node.getLocalizedAttribute(null, "toVariable");
			final VariableValue countVarValue = getVariable(countVarName);
			countVarValue.setIntValue(count);
			result = true;
		} else if ("dataSourceRowGetFieldValue".equals(c)) {
			copyRowFields(node);
			result = true;
		} else if ("dataSourceSelectRow".equals(c)) {
			final String dataSourceVarName = node.getLocalizedAttribute(null, "dataSource");
			final DataSource ds = getVariable(dataSourceVarName).getDatasource();
			final String newRowVarName = node.getLocalizedAttribute(null, "toVariable");
			// "rowIndex" is resolved and parsed as an int; the variable named in "toVariable" then
			// holds that row.
			final String rowIndexStr = node.getLocalizedAttribute(this, "rowIndex");
			final int rowIndex = Integer.parseInt(rowIndexStr);
			DataRow selectedRow = ds.getRow(rowIndex);
			VariableValue newRowVarValue = getVariable(newRowVarName);
			newRowVarValue.setDatasourceRow(selectedRow);
			DebugLog.print("selected rowId: " + selectedRow.getId());
			result = true;
		} else if ("webRequestCall".equals(c)) {
			WebServiceRequest request = new WebServiceRequest(this);
			// Both web request tags send the same form request; the flag is true only for
			// webRequestImageCall.
			request.sendFormRequest(node, false);
			result = true;
		} else if ("webRequestImageCall".equals(c)) {
			WebServiceRequest request = new WebServiceRequest(this);
			request.sendFormRequest(node, true);
			result = true;
		} else if ("webServiceCall".equals(c)) {
			// The SOAP request is built from this command element.
			WebServiceRequest request = new WebServiceRequest(this);
			request.sendSoapRequest(node);
			result = true;
		} else if ("xmlGetChildCount".equals(c)) {
			ScriptActions.setCountVariable(this, node);
			result = true;
		} else if ("xmlGetNodeValue".equals(c)) {
			ScriptActions.setTextVariable(this, node);
			result = true;
		} else if ("xmlGetNode".equals(c)) {
			ScriptActions.setNodeVariable(this, node);
			result = true;
		} else if ("xmlGetNodeName".equals(c)) {
			VariableValue toVarValue = getVariable(node.getLocalizedAttribute(null, "toVariable"));
			VariableValue nodeVarValue = getVariable(node.getLocalizedAttribute(null, "nodeVariable"));
			XmlElement inputElement = nodeVarValue.getXml();
			// A node variable with no XML gives an empty name and a printed trace instead of an
			// error, and the command still returns true.
			if (inputElement != null) {
				toVarValue.setValue(inputElement.tagName);
			} else {
				toVarValue.setValue("");
				try {
					throw new Exception("node variable is null");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			result = true;
		} else if ("xmlConvertFromXMLString".equals(c)) {
			// Unlike the other commands, a failed parse throws, which ends the rest of the block
			// in runCommands.
			if (!parseXmlString(node)) {
				throw new Exception("parse error");
			}
			result = true;
		} else if ("xmlSetPath".equals(c)) {
			VariableValue toVarValue = getVariable(node.getLocalizedAttribute(null, "toVariable"));
			// Stores the command element itself, children included, as the variable's XML.
			toVarValue.setXml(node);
			result = true;
		} else if ("debugVariableValue".equals(c)) {
			// The same attribute is read twice: as written it gives the variable name, and read
			// through this runner it gives the value.
			String variableName = node.getLocalizedAttribute(null, "variable");
			String value = node.getLocalizedAttribute(this, "variable");

			DebugLog.print("/////////////////////////////////////");
			DebugLog.print(variableName + "=" + value);
			DebugLog.print("/////////////////////////////////////");

			result = true;
		}
		
		return result;
	}

	public final void runCommands() {
		DebugLog.print("doCommand");
		Vector commands = node.children;
		int M = commands.size();
		// The try wraps the whole loop, so the first exception skips every later command in this
		// block. runCommands still returns normally, so its caller carries on.
		try {
			for (int i = 0; i < M; ++i) {
				XmlElement c = (XmlElement) commands.elementAt(i);
				String t = c.tagName;
				DebugLog.print("-----------------executing command: " + t);
				executeCommand(t, c);
				DebugLog.print("-----------------------------------------------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugLog.print("/doCommand");
	}

	/**
	 * The page handler passed at construction, which may be null.
	 */
	public final WorkflowState getPageHandler() {
		return pageHandler;
	}

}
