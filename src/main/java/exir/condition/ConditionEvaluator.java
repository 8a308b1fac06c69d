/*
 * Decides whether a condition element holds for a command runner. evaluate takes the condition's
 * first child, and evaluateCondition dispatches on its tag: simple comparisons, and-lists and
 * or-lists. The lists recurse through evaluateCondition for each child, so conditions nest to any
 * depth. Simple comparisons compare resolved attribute strings. They compare as numbers when
 * num="true", or when the raw param names a variable whose type is not 1, and otherwise as
 * strings. An unknown tag or comparison type prints a trace and counts as false.
 */
package exir.condition;

import exir.command.CommandRunner;
import exir.node.XmlElement;
import exir.util.DebugLog;

public final class ConditionEvaluator {

	/**
	 * Numeric comparison used when num="true". For "less" the test passes when param < value (for
	 * example param 3, value 5 gives true), as on the string path.
	 */
	private static boolean compareValues(String param, String value, String type) {
		// Starts true, and each case clears it only when its test fails.
		boolean result = true;
		
		int paramNumber = 0;
		int valueNumber = 0;
		DebugLog.print("simpleCondition=>" + param + "::" + type + "::" + value);
		// A null param is left to the null check below; otherwise a non-numeric param or value
		// throws NumberFormatException here.
		if (param != null) {
			paramNumber = Integer.parseInt(param);
			valueNumber = Integer.parseInt(value);
		}
		// A null param passes only when value is the literal text "null".
		if (param == null) {
			if (value.compareTo("null") != 0) {
				result = false;
			}
		} else if ("equal".equals(type)) {
			if (paramNumber != valueNumber) {
				result = false;
			}
		} else if ("not_equal".equals(type)) {
			if (paramNumber == valueNumber) {
				result = false;
			}
		} else if ("less".equals(type)) {
			if (paramNumber >= valueNumber) {
				result = false;
			}
		} else if ("large".equals(type)) {
			if (paramNumber <= valueNumber) {
				result = false;
			}
		} else if ("equal_less".equals(type)) {
			if (paramNumber > valueNumber) {
				result = false;
			}
		} else if ("equal_large".equals(type)) {
			if (paramNumber < valueNumber) {
				result = false;
			}
		} else {
			try {
				throw new Exception("Condition not defined: " + type);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}
	
	private boolean evaluateCondition(CommandRunner runner, XmlElement condition) {
		boolean result = false;
		String conditionType = condition.tagName;
		
		if ("simpleCondition".equals(conditionType)) {
			result = evaluateSimpleCondition(runner, condition);
		} else
		if ("complexCondition".equals(conditionType)) {
			// A complexCondition wraps one conditionAnd or conditionOr. The and-list is looked for
			// first; with neither present, the result stays false.
			XmlElement conditionIn = condition.getChild("conditionAnd");
			if (conditionIn != null) {
				result = evaluateAnd(runner, conditionIn);
			} else {
				conditionIn = condition.getChild("conditionOr");
				if (conditionIn != null) {
					result = evaluateOr(runner, conditionIn);
				}
			}
		} else
		if ("conditionAnd".equals(conditionType)) {
			result = evaluateAnd(runner, condition);
		} else
		if ("conditionOr".equals(conditionType)) {
			result = evaluateOr(runner, condition);
		} else {
			try {
				throw new Exception("No condition error.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private static boolean evaluateSimpleCondition(CommandRunner runner, XmlElement simpleCondition) {
		String paramStr;
		String valueStr;
		String type;
		String num;
		boolean result = true;
		
		// All four attributes are resolved through the runner, and num must be exactly "true" to
		// choose the numeric path.
		paramStr = simpleCondition.getLocalizedAttribute(runner, "param");
		valueStr = simpleCondition.getLocalizedAttribute(runner, "value");
		type = simpleCondition.getLocalizedAttribute(runner, "type");
		num = simpleCondition.getLocalizedAttribute(runner, "num");

		if(num != null && num.equals("true")){
			result = compareValues(paramStr, valueStr, type);
		}else{
			DebugLog.print("simpleCondition=>" + paramStr + "::" + type + "::" + valueStr);
			if (paramStr == null) {
				if (valueStr.compareTo("null") != 0) {
					result = false;
				}
			} else if ("equal".equals(type)) {
					// String equality; a null value gives false.
					result = (paramStr.equals(valueStr));
			} else if ("not_equal".equals(type)) {
					if (paramStr.equals(valueStr)) {
					result = false;
				}
			} else if ("less".equals(type)) {
				// unresolved attribute: numeric comparison only for non-string variables
				String paramName = simpleCondition.getLocalizedAttribute(null,"param");
				// The raw attribute picks the mode, and the same rule holds for all four ordering
				// types. A '$' name whose variable type is not 1 compares as ints. Anything else
				// compares strings with compareTo, where "10" counts as less than "9" because '1'
				// sorts before '9'.
				if((paramName.charAt(0) == '$') && (runner.getVariable(paramName).getType() != 1)){
					// Here param is the left operand: the test passes when param < value.
					if (Integer.parseInt(paramStr) >= Integer.parseInt(valueStr)) {
						result = false;
					}
				}else{
					// On the string path the test passes only when param sorts strictly before
					// value.
					if (paramStr.compareTo(valueStr) >= 0) {
						result = false;
					}
				}
			} else if ("large".equals(type)) {
				String paramName = simpleCondition.getLocalizedAttribute(null,"param");
				if((paramName.charAt(0) == '$') && (runner.getVariable(paramName).getType() != 1)){
					if (Integer.parseInt(paramStr) <= Integer.parseInt(valueStr)) {
						result = false;
					}
				}else{
					// On the string path the test passes only when param sorts strictly after
					// value.
					if (paramStr.compareTo(valueStr) <= 0) {
						result = false;
					}
				}
			} else if ("equal_less".equals(type)) {
				String paramName = simpleCondition.getLocalizedAttribute(null,"param");
				if((paramName.charAt(0) == '$') && (runner.getVariable(paramName).getType() != 1)){
					if (Integer.parseInt(paramStr) > Integer.parseInt(valueStr)) {
						result = false;
					}
				}else{
					if (paramStr.compareTo(valueStr) > 0) {
						result = false;
					}
				}
			} else if ("equal_large".equals(type)) {
				String paramName = simpleCondition.getLocalizedAttribute(null,"param");
				if((paramName.charAt(0) == '$') && (runner.getVariable(paramName).getType() != 1)){
					if (Integer.parseInt(paramStr) < Integer.parseInt(valueStr)) {
						result = false;
					}
				}else{
					if (paramStr.compareTo(valueStr) < 0) {
						result = false;
					}
				}
			} else {
				try {
					throw new Exception("Condition not defined: " + type);
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

	private boolean evaluateAnd(CommandRunner runner, XmlElement conditionAnd) {
		// Stops at the first false child, so an empty conditionAnd is true.
		final int M = conditionAnd.children.size();
		
		for (int i = 0; i < M; ++i) {
			if (!evaluateCondition(runner, (XmlElement) conditionAnd.children.elementAt(i))) {
				return false;
			}
		}
		return true;
	}

	private boolean evaluateOr(CommandRunner runner, XmlElement conditionOr) {
		// Stops at the first true child, so an empty conditionOr is false.
		final int M = conditionOr.children.size();
		
		for (int i = 0; i < M; ++i) {
			if (evaluateCondition(runner, (XmlElement) conditionOr.children.elementAt(i))) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean evaluate(CommandRunner runner, XmlElement condition) {
		// Only the first child of the condition element is evaluated; an element with no children
		// makes firstElement throw NoSuchElementException.
		XmlElement condition_in = (XmlElement) condition.children.firstElement();

		return evaluateCondition(runner, condition_in);
	}

}
