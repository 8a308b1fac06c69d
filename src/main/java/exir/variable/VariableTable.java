package exir.variable;

import exir.node.XmlElement;
import exir.util.DebugLog;

import java.util.Enumeration;
import java.util.Hashtable;

public final class VariableTable {
	
	private Hashtable variables;
	
	/**
	 * Constructor
	 */
	public VariableTable(){
		super();
		this.variables = new Hashtable();
	}

	/**
	 * Returns VariableValue instance associated to a certain variable name
	 */
	public final VariableValue getVariable(String varName){
		
		VariableValue result = null;
		
		try{
		
			// Only names starting with '$' are variables. Any other name is wrapped as a new
			// string constant, type 1, holding the name itself.
			if (varName.charAt(0) == '$') {
				result = (VariableValue) variables.get(varName);
				if(result == null){
					// An unknown '$' name is logged and null is returned. An empty name also ends
					// up returning null.
					throw new Exception("erorr variable definition: " + varName);
				}
			}else{
				// it is a string constant
				result = new VariableValue(1);
				result.setValue(varName);
			}
		
		}catch(Exception ex){
			DebugLog.print("erorr variable definition: " + varName);
			ex.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * Declares all variables defined in a VariableTable.
	 * In fact, pushes the variables to the current one.
	 */
	public final void declareVariables(VariableTable src) {
		
		if (src != null) {
			
			Hashtable fromTable = src.variables;
			
			Enumeration keysEn = fromTable.keys();
			
			while (keysEn.hasMoreElements()) {
				String key = (String) keysEn.nextElement();
				// Shares the same VariableValue objects, not copies, and overwrites any existing
				// entry under the same key.
				this.variables.put(key, fromTable.get(key));
			}
			
		}
		
	}

	/**
	 * Puts every variable of another table into this one; a name already declared here keeps its
	 * own object and takes the inherited value.
	 */
	public final void inheritVariables(VariableTable src) {
		
		if (src != null) {
			
			Enumeration keysEn = src.variables.keys();
			
			while (keysEn.hasMoreElements()) {
				String key = (String) keysEn.nextElement();
				putVariable(key, (VariableValue) src.variables.get(key));
			}
			
		}
		
	}

	/**
	 * Declares the variables described by the child elements of an xml node.
	 * Entries that fail are skipped.
	 */
	public final void declareFromXml(XmlElement pnode){
		
		if (pnode != null) {

			String name;
			String type;
			int typeCode;

			int len = pnode.children.size();

			for (int i = 0; i < len; i++) {

				try {

					XmlElement node = (XmlElement) pnode.children.elementAt(i);
					name = node.getLocalizedAttribute(null, "name");
					type = node.getLocalizedAttribute(null, "type");
					// An unknown or missing type throws, and only that entry is skipped.
					typeCode = VariableValue.parseType(type);

					putVariable(name, new VariableValue(typeCode));

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			
		}
		
	}
	
	/**
	 * Puts a variable to the table or updates existing one
	 */
	public final void putVariable(String name, VariableValue value){
		
		VariableValue variable = (VariableValue) variables.get(name);
		
		if(variable == null){
			variables.put(name, value);
		}else{
			// An existing variable keeps its identity and its own type. The new value is merged
			// into it through copyFrom, so holders of the old reference see the change.
			variable.copyFrom(value);
		}
		
	}

	/**
	 * Fills all added variables of current context to an array
	 */
	public final String[] getNames() {
		
		String[] result = new String[variables.size()];
		
		Enumeration keysEn = variables.keys();

		int count = 0;
		
		while (keysEn.hasMoreElements()) {
			result[count] = (String) keysEn.nextElement();
			++count;
		}
		
		return result;
		
	}
	
	/**
	 * Returns a variable with specific name 
	 */
	public final VariableValue findVariable(String name) {
		
		return (VariableValue) variables.get(name);
		
	}
	
}
