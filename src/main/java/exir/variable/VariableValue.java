package exir.variable;

import app.drawing.ScalableBitmap;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import lombok.SneakyThrows;

/**
 * Represents a variable
 */
public final class VariableValue {

	private String text;
	private XmlElement xmlValue;
	private int type;
	private String xmlPath;
	private DataSource datasource;
	private DataRow datasourceRow;
	private WorkflowState sourceRef;
	private Object objectValue;
	private ScalableBitmap imageValue;

	/**
	 * Constructor
	 */
	public VariableValue(int type) {
		this.type = type;
	}

	/**
	 * Returns internal type identifier of a string type of a variable
	 * 
	 * @throws Exception if the type name is not defined
	 */
	@SneakyThrows
	public static int parseType(String strType) {

		// These codes are the values stored in type and switched on in copyFrom. For example,
		// "datasource" maps to 4, which selectRows uses.
		int result;

		// retrieves the correct variable type
		if ("int".equals(strType)) {
			result = 0;
		} else if ("string".equals(strType)) {
			result = 1;
		} else if ("float".equals(strType)) {
			result = 2;
		} else if ("action".equals(strType)) {
			result = 3;
		} else if ("datasource".equals(strType)) {
			result = 4;
		} else if ("object".equals(strType)) {
			result = 7;
		} else if ("datasourceRow".equals(strType)) {
			result = 5;
		} else if ("xmlvalue".equals(strType)) {
			result = 6;
		} else if ("boolean".equals(strType)) {
			result = 8;
		} else if ("image".equals(strType)) {
			result = 9;
		} else if("xmlpath".equals(strType)){
			result = 10;
		} else {
			// @SneakyThrows lets this checked exception escape without a throws clause. Callers
			// must catch Exception to handle an unknown type name.
			throw new Exception("varType: " + strType + " dosn't define.");
		}
		return result;
	}

	public final XmlElement getXmlValue() {
		return this.xmlValue;
	}

	public final void setDoubleValue(double value) {
		this.text = String.valueOf(value);
	}

	public final void setIntValue(int value) {
		this.text = String.valueOf(value);
	}

	public final void setImageValue(ScalableBitmap value) {
		this.imageValue = value;
		if (value == null) {
			// A null image is stored as the text "null", not as a null string.
			this.text = "null";
		} else {
			this.text = value.toString();
		}
	}

	public final void setSourceRef(WorkflowState sourceRef) {
		this.sourceRef = sourceRef;
	}

	public final void setDatasourceRow(DataRow datasourceRow) {
		this.datasourceRow = datasourceRow;
	}

	public final void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}

	public final void copyFrom(VariableValue var) {
		
		// a few types can share a single logic
		switch (this.type) {
		
		case 1:
			this.text = var.text;
			break;

		case 2:
			this.text = var.text;
			break;

		case 0:
			this.text = var.text;
			break;

		case 8:
			this.text = var.text;
			break;
			
		case 3:
			this.sourceRef = var.sourceRef;
			break;
			
		case 4:
			this.datasource = var.datasource;
			break;
			
		case 5:
			this.datasourceRow = var.datasourceRow;
			break;
			
		case 9:
			this.setImageValue(var.imageValue);
			break;
			
		case 6:
			this.xmlValue = var.xmlValue;
			break;
			
		case 10:
			this.xmlValue = var.xmlValue;
			break;

		case 7:
			this.objectValue = var.objectValue;
			break;

		default:
			break;
		}
	}

	public final void setXmlValue(XmlElement xmlValue) {
		this.xmlValue = xmlValue;
	}

	/**
	 * Sets an arbitrary value to the variable
	 */
	public final void setValue(String value) {
		this.text = value;
	}

	/**
	 * Returns an Xml representation of the variable
	 */
	public final XmlElement getXml() {
		return this.xmlValue;
	}

	/**
	 * Sets Xml representation of the variable
	 */
	public final void setXml(XmlElement value) {
		this.xmlValue = value;
	}

	/**
	 * Returns a String representation of the variable
	 */
	public final String getValue() {
		return text;
	}

	/**
	 * Sets xml path of an Xml value
	 */
	public final void setXmlPath(String value) {
		this.xmlPath = value;
	}

	/**
	 * Returns a datasource or null
	 */
	public final DataSource getDatasource() {
		return this.datasource;
	}

	/**
	 * Returns a source reference or null
	 */
	public final WorkflowState getSourceRef() {
		return this.sourceRef;
	}

	/**
	 * Returns an integer value
	 */
	public final int getIntValue() {
		// Throws NumberFormatException when text is null or not an integer, for example "2.5".
		return Integer.parseInt(text);
	}

	/**
	 * Returns a datasource row or null
	 */
	public final DataRow getDatasourceRow() {
		return datasourceRow;
	}

	/**
	 * Returns type identifier of the variable
	 */
	public final int getType() {
		return type;
	}

	public final void toInt() {
		type = 0;
		// Truncates toward zero, for example "3.9" becomes 3 and "-3.9" becomes -3.
		setIntValue((int) Double.parseDouble(text));
	}

	public final String getXmlPath() {
		return xmlPath;
	}
	
	public final ScalableBitmap getImage(){
		return imageValue;
	}
	
}
