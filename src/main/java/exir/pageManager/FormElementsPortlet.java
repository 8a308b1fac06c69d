/*
 * Builds a data-entry form from the child tags of the config's elements node and copies what the
 * user entered into workflow variables. There are two build paths. buildElements makes framework
 * FormElement wrappers and adds them to an ItemList. renderElements makes Android views (a caption
 * TextView plus an edit box, spinner or date button) inside the page's form layout.
 * AppConfig.useNativeViews decides which kind handleEvent and validateInput expect. Both paths
 * fill the shared elements table keyed by each tag's name attribute, so one of them must run
 * before validation or the formGetElementValue event.
 */
package exir.pageManager;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrinix.TestApp;
import com.garrinix.ViewIds;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.drawing.ScalableBitmap;
import exir.command.CommandRunner;
import exir.datasource.DataRow;
import exir.datasource.DataSource;
import exir.node.XmlElement;
import exir.state.WorkflowState;
import exir.util.DebugLog;
import exir.variable.VariableTable;
import exir.variable.VariableValue;
import sama.framework.app.AppConfig;
import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.datetime.CalendarConstants;
import sama.framework.datetime.DateValue;
import sama.framework.datetime.TimeOfDay;
import sama.framework.text2.TextEncoder;
import sama.framework.datepicker.DatePickerButton;
import sama.framework.datepicker.FormElement;
import sama.framework.ui.list.ItemList;
import sama.framework.ui.model.TextEntry;
import sama.framework.utils.Utils;
import sama.framework.text.StringUtils;
import utils.AppSettings;
import utils.framework.wrappers.FlaggedText;
import utils.framework.wrappers.IndexedList;
import utils.framework.wrappers.ScriptText;
import utils.framework.wrappers.SimpleText;
import utils.framework.wrappers.TextLoader;
import utils.framework.wrappers.VectorText;
import utils.registry.HandleRegistry;

/**
 * Page controller for one form screen: page and the inherited portlet field point at the same
 * ExirFormPage, which supplies the layout, the view context and error display.
 */
public class FormElementsPortlet extends PageController
{
	/**
	 * Set by createPage or bindPortlet, both of which keep it equal to portlet; used to find the
	 * form layout, as the context for new views and to show validation errors.
	 */
	private ExirFormPage page;
	
	/**
	 * Maps each tag's name attribute to its FormElement (buildElements) or View (renderElements);
	 * each build replaces the whole table, a repeated name keeps only the last control, and
	 * Hashtable rejects a null name.
	 */
	private Hashtable elements;
	
	/**
	 * Only forwards to PageController; elements stays null until buildElements or renderElements
	 * runs.
	 */
	public FormElementsPortlet(XmlElement config, WorkflowState state, VariableTable variables) {
		super(config, state, variables);
	}

	/**
	 * The base controller gets the event first, and true is returned only when it handles it;
	 * formGetElementValue is handled here but still returns false. For that event each name in
	 * context is looked up in elements, its value is read according to its exact class, and the
	 * value is written as text into the runner variable that the context entry's XML path names. A
	 * failure on one name is logged and the loop carries on with the next name.
	 */
	@Override
	public final boolean handleEvent(CommandRunner runner, String event, VariableTable context)
	{
		if (super.handleEvent(runner, event, context) == true)
			return true;
		else if ("formGetElementValue".equals(event))
		{
			// Native views hold View subclasses; the other branch holds FormElement wrappers, so
			// the flag must match the build method that filled elements.
			if (AppConfig.useNativeViews)
			{
				// i must read the value of form elements and then
				// place their variable values.
				String names[] = context.getNames();
				for (int i = 0; i < names.length; i++)
				{
					try
					{
						String name = names[i];
						// An unknown name throws into the per-name catch below, so only this name
						// is skipped.
						View element = (View) elements.get(name);
						if (element == null)
							throw new Exception("form element name not found: " + name);
                        String value;
                        // The classes are compared exactly, so a subclass of one of these views
                        // falls through to the empty-string branch.
                        if(element.getClass()==LimitedEditText.class)
                        	value = ((LimitedEditText)element).getText().toString();
                        else if (element.getClass() == ItemSpinner.class)
                        {
                        	// The spinner's selected item id becomes decimal text, e.g. id 12 is
                        	// stored as "12".
                        	long longid = ((ItemSpinner) element).getSelectedItemId();
                            value = String.valueOf(longid);
                        }else if(element.getClass() == DatePickerButton.class)
                        	value = ((DatePickerButton)element).getDate().toString();
                        else
                        	value = "";			

						// The context entry's XML path gives the name of the runner variable; a
						// name with no context variable throws here and is caught with the rest.
						String variableName = context.findVariable(name).getXmlPath();
						VariableValue variable = runner.getVariable(variableName);
						if (variable == null)
							throw new Exception("element variable not defined: " + variableName);
						// Every element kind ends up as a plain string in its variable, whatever
						// its control type.
						variable.setValue(value);
					}
					catch(Exception x)
					{
						// Looked up again only for the log line, which prints the element's class
						// or "null" when the name was missing.
						Object failed = elements.get(names[i]);
						DebugLog.print("component class:" + (failed == null ? "null" : failed.getClass().toString()));
						x.printStackTrace();
					}
				}

			}
			else
			// i must read the value of form elements and then
			// place their variable values.
			{
				String names[] = context.getNames();
				for (int i = 0; i < names.length; i++)
				{
					try
					{
						String name = names[i];

						// If elements was filled by renderElements, this cast throws
						// ClassCastException, which the per-name catch logs.
						FormElement element = (FormElement) elements.get(name);
						if (element == null)
							throw new Exception("form element name not found: " + name);

						String value;
						// An IndexedList stores its spinner position, a VectorText its selected
						// value, and the text wrappers their entered text.
						if (element.getClass() == TextLoader.class)
							value = ((TextLoader) element).getInputText().toString();
						else if (element.getClass() == IndexedList.class)
							value = String.valueOf(((IndexedList) element).spinner.getSelectedItemPosition());
						else if (element.getClass() == VectorText.class)
							value = String.valueOf(((VectorText) element).getSelectedValue());
						else if (element.getClass() == FlaggedText.class)
							value = ((FlaggedText) element).getInputText().toString();
						else if (element.getClass() == ScriptText.class)
							value = ((ScriptText) element).getText().toString();
						else if(element.getClass() == SimpleText.class)
						{
                            DebugLog.print("--SabaFilePathSelector not set");
							value = "salam";
						}
						else
							value = "";

						String variableName = context.findVariable(name).getXmlPath();
						VariableValue variable = runner.getVariable(variableName);
						if (variable == null)
							throw new Exception("element variable not defined: " + variableName);
						variable.setValue(value);
					}
					catch(Exception x)
					{
						Object failed = elements.get(names[i]);
						DebugLog.print("component class:" + (failed == null ? "null" : failed.getClass().toString()));
						x.printStackTrace();
					}
				}
			}
		}
		
		
		// Also reached after handling formGetElementValue, so callers cannot tell from the result
		// that the event was consumed.
		return false;
	}

	@Override
	protected void createPage() {
		// The new page gets this controller and is also stored as portlet, so both fields refer to
		// one object.
		page = new ExirFormPage(this);
        portlet = page;
	}

    /**
     * The portlet passed in must be an ExirFormPage, or the cast below throws ClassCastException.
     */
    protected void bindPortlet(TransparentPortlet p) {
        this.portlet = p;
        page = (ExirFormPage) this.portlet;
    }

	@Override
	protected void launchPage()
	{
		// The intent carries only the handle returned by registering this controller, under the
		// extra key "holder", as its link back to this controller.
		Intent intent = new Intent(TestApp.appContext, ExirFormPage.class);
		intent.putExtra("holder", HandleRegistry.getInstance().register(this));
		launchIntent(intent);
	}

	/**
	 * Nothing is cached here; the build and render methods read config's elements child directly
	 * each time they run.
	 */
	@Override
	protected void loadConfig(XmlElement config) {
	}
	
	
	/**
	 * Creates one wrapper per child of elements, in document order, adds each to items and records
	 * it under its name attribute. The image goes to the wrappers whose constructors take one. A
	 * required="true" attribute sets the wrapper's selected flag, which validateInput treats as
	 * mandatory.
	 */
	public final void buildElements(ItemList items, ScalableBitmap image)
	{
		// components
		elements = new Hashtable();
		
		// config must have an elements child; each of its children is one form control, identified
		// by tag name.
		XmlElement elementsE = config.getChild("elements");
		int len = elementsE.children.size();
		
		// form elements (from top to bottom)
		for (int c = 0; c < len; c++)
		{
			XmlElement element = (XmlElement) elementsE.children.elementAt(c);
			
			String componentName = element.tagName;
			FormElement component = null;
			
			// choose component type
			if ("lookupList".equals(componentName))
				component = buildLookupList(element, items);

			else if ("combobox".equals(componentName))
				component = buildComboBox(element, items, image);
			
			else if ("textbox".equals(componentName))
			{
				// caption must be present and non-blank, since formatCaption trims it and reads
				// its last character.
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				short[] captionStr = TextEncoder.encode(caption);
				String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
				if (defaultValue == null)
					defaultValue = "";
				String isPassword = element.getLocalizedAttribute(this, "isPassword");
				String language = element.getLocalizedAttribute(this, "language");
				// A missing maxLength falls back to Integer.MAX_VALUE and a missing minLength to
				// 0, so an absent limit rejects no length.
				int maxLength = Utils.toInt(element.getLocalizedAttribute(this, "maxLength"), Integer.MAX_VALUE);
				int minLength = Utils.toInt(element.getLocalizedAttribute(this, "minLength"), 0x00);
				
				if (language == null)
				{
					StringBuffer buf = new StringBuffer(defaultValue);
					// With no language attribute, the constructor with the extra byte 0 is used;
					// any language value picks the four-argument constructor.
					component = new TextLoader(iconName, captionStr, buf, image, (byte) 0);
				}
				else
				{
					// the language is compared but not applied to the component
					if ("farsi".compareTo(language) != 0 && "arabic".compareTo(language) != 0)
						"english".compareTo(language);
					
					StringBuffer buf = new StringBuffer(defaultValue);
					component = new TextLoader(iconName, captionStr, buf, image);
				}
				
				((TextLoader)component).setMaxLength(maxLength);
				((TextLoader)component).setMinLength(minLength);
				
				if ("true".equals(isPassword))
				{
				}
				
				items.addItem(component);
			}
			
			else if ("numberbox".equals(componentName))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				short[] captionStr = TextEncoder.encode(caption);
				
				String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
                String displayAsMoney = element.getLocalizedAttribute(this, "displayAsMoney");
				// Only the exact text "true" turns on money display; any other value, or none,
				// leaves it off.
				boolean money = (displayAsMoney == null ? false : displayAsMoney.equals("true"));
                String zeroFirst = element.getLocalizedAttribute(this,"supportZeroFirst");
                boolean supportZeroFirst = (zeroFirst== null ? false : zeroFirst.equals("true"));
                
				if (defaultValue == null)
					defaultValue = "";
				// Missing limits fall back to Long.MAX_VALUE and Long.MIN_VALUE, so
				// validateInput's range checks never reject on an absent bound.
				long maximum = Utils.toLong(element.getLocalizedAttribute(this, "maximum"), Long.MAX_VALUE);
				long minimum = Utils.toLong(element.getLocalizedAttribute(this, "minimum"), Long.MIN_VALUE);
				
				StringBuffer buf = new StringBuffer(defaultValue);
				FlaggedText ret= new FlaggedText(iconName, captionStr, buf, image, money);
                if(supportZeroFirst)
                {
                    // supportZeroFirst maps onto the wrapper's allowEmpty flag.
                    ret.allowEmpty=true;
                }
				ret.maxValue = maximum;
				ret.minValue = minimum;
				items.addItem(ret);
				component = ret;
			}
			
			else if ("datebox".equals(componentName))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				short[] captionStr = TextEncoder.encode(caption);
				
				String value = element.getLocalizedAttribute(this, "defaultValue");
				if (value == null)
					value = "";
				
				// The default text, or "" when absent, is parsed as a DateValue shown in a
				// ScriptText wrapper.
				DateValue item = new DateValue(value);
				component = new ScriptText(iconName, captionStr, item, image);
				items.addItem(component);
			}
			
			else if ("timebox".equals(componentName))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				short[] captionStr = TextEncoder.encode(caption);
				
				String value = element.getLocalizedAttribute(this, "defaultValue");
				if (value == null)
					value = "";
				
				TimeOfDay item = new TimeOfDay(value);
				// A time box is a TextLoader that holds the raw default text, so validateInput
				// checks it only for length.
				component = new TextLoader(iconName, captionStr, new StringBuffer(value), image, (byte) 0);
				items.addItem(component);
			}
			else if("filePathSelector".equals(componentName))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				short[] captionStr = TextEncoder.encode(caption);
				String preDefinedPath = element.getLocalizedAttribute(this, "defaultValue");
                // This wrapper takes only the icon name and encoded caption.
                component = new SimpleText(iconName, captionStr);
				items.addItem(component);
			}
			
			// error in code ?
			if (component == null)
			{
				// The exception is created only to print a stack trace for an unknown tag; the
				// loop continues with the next child.
				try
				{
					throw new Exception("component name is invalid: " + componentName);
				}
				catch(Exception x)
				{
					x.printStackTrace();
				}
			}
			
			// mark selected (if required)
			String isRequired = element.getLocalizedAttribute(this, "required");
			// Only the exact text "true" makes the element mandatory.
			if (isRequired != null && isRequired.compareTo("true") == 0)
				component.selected = true;
			
			String name = element.getLocalizedAttribute(this, "name");
			// The name attribute is the key handleEvent and validateInput use to find this
			// control.
			elements.put(name, component);
		}
    }
	
	/**
	 * Builds a spinner wrapper whose options are encoded titles, taken either from option child
	 * tags or from one field of a named datasource. The default index is clamped to 0 or above: no
	 * defaultValue gives 0, "3" gives 3, and "abc" falls back to -1 and is then raised to 0.
	 */
	private IndexedList buildComboBox(XmlElement element, ItemList items, ScalableBitmap image)
	{
		String caption = element.getLocalizedAttribute(this, "caption");
		caption = formatCaption(caption);
		
		String iconName = element.getLocalizedAttribute(this, "iconResourceName");
		short[] captionStr = TextEncoder.encode(caption);
		
		String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
		int defaultIndex;
		if (defaultValue == null )
			defaultIndex = 0;
		else
			defaultIndex = Utils.toInt(defaultValue, -1);
		if(defaultIndex < 0)
			defaultIndex = 0;

		Vector options = new Vector();
		
		// Child tags win: the datasource attributes are read only when the element has no
		// children.
		if (element.children.size() > 0)
		{
			// <option> tags
			int optLen = element.children.size();
			for (int optIndex = 0; optIndex < optLen; optIndex++)
			{
				XmlElement option = (XmlElement) element.children.elementAt(optIndex);
				
				String optTitle = option.getLocalizedAttribute(this, "title");
				short[] title = TextEncoder.encode(optTitle);
				options.addElement(title);
			}
		}
		else
		{
			// only datasource and field names
			String sourceName = element.getLocalizedAttribute(null, "datasource");
			String displayFieldName = element.getLocalizedAttribute(this, "displayField");
			
			// variables must contain a variable with this name that holds a datasource with the
			// display field.
			DataSource source = variables.getVariable(sourceName).getDatasource();
			int displayIndex = source.indexOfField(displayFieldName);

			// fill option collection
			Enumeration rows = source.rowEnumeration();
			// Options follow the datasource's row order, so a spinner position maps back to a row
			// index.
			while (rows.hasMoreElements())
			{
				DataRow row = (DataRow) rows.nextElement();
				String text = row.getValue(displayIndex);
				short[] title = TextEncoder.encode(text);
				options.addElement(title);
			}
		}
		
		IndexedList component;
		component = new IndexedList(iconName, captionStr, options, defaultIndex, image);
		items.addItem(component);
		return component;
	}

	
	/**
	 * Builds a lookup wrapper whose options are TextEntry pairs of id and title. Unlike the
	 * combobox, a missing or unparsable defaultValue stays -1 instead of being raised to 0.
	 */
	private VectorText buildLookupList(XmlElement element, ItemList items)
	{
		String caption = element.getLocalizedAttribute(this, "caption");
		caption = formatCaption(caption);
		
		String iconName = element.getLocalizedAttribute(this, "iconResourceName");
		short[] captionStr = TextEncoder.encode(caption);
		
		String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
		int defaultIndex = (defaultValue == null ? -1 : Utils.toInt(defaultValue, -1));
		
		Vector options = new Vector();
		if (element.children.size() > 0)
		{
			// <option> tags
			int optLen = element.children.size();
			for (int optIndex = 0; optIndex < optLen; optIndex++)
			{
				XmlElement option = (XmlElement) element.children.elementAt(optIndex);
				
				// A missing or non-numeric id becomes -1.
				int optValue = Utils.toInt(option.getLocalizedAttribute(this, "id"), -1);
				String optTitle = option.getLocalizedAttribute(this, "title");
				TextEntry entry = new TextEntry(optValue, optTitle);
				options.addElement(entry);
			}
		}
		else
			fillOptions(options, element);
		
		VectorText component = new VectorText(iconName, captionStr, options, defaultIndex);
		items.addItem(component);
		return component;
	}

	/**
	 * Colons in the title become spaces before the message is built, e.g. caption "Name" becomes
	 * "Name:" through formatCaption and shows as "Name " in the error.
	 */
	private void showRequiredError(StringBuffer title) 
	{

		StringUtils.replaceAll(title, ":", " ");
		
		String err = "وارد کردن  " + title.toString() + "الزامی است .";
		page.showError(err);
	}
	
	/**
	 * Adds one TextEntry per datasource row, pairing the integer in the value field with the text
	 * in the display field; the datasource variable must exist in variables.
	 */
	private void fillOptions(Vector options, XmlElement element)
	{
		String sourceName = element.getLocalizedAttribute(null, "datasource");
		String displayFieldName = element.getLocalizedAttribute(this, "displayField");
		String valueFieldName = element.getLocalizedAttribute(this, "valueField");
		
		DataSource source = variables.getVariable(sourceName).getDatasource();
		int displayIndex = source.indexOfField(displayFieldName);
		int valueIndex = source.indexOfField(valueFieldName);

		// fill option collection
		Enumeration rows = source.rowEnumeration();
		while (rows.hasMoreElements())
		{
			DataRow row = (DataRow) rows.nextElement();
			
			// Integer.valueOf throws NumberFormatException if a row's value field is not integer
			// text, and that reaches the caller.
			int id = Integer.valueOf(row.getValue(valueIndex));
			String text = row.getValue(displayIndex);
			TextEntry entry = new TextEntry(id, text);
			options.addElement(entry);
		}
	}
	
	/**
	 * The component's text is used as the field title in the required-field message.
	 */
	private void showElementError(FormElement component) 
	{
		showRequiredError(new StringBuffer(component.getText()));
	}
	
	/**
	 * Trims the caption and adds a trailing colon only when there is none, e.g. "  Name " gives
	 * "Name:" and "Name:" is left as it is; an empty or all-space caption makes charAt(-1) throw.
	 */
	private static String formatCaption(String value)
	{
		value = value.trim();
		if (value.charAt(value.length() - 1) != ':')
			value += ":";
		
		return value;
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////
	// using android views
	
	
	public void attachToPortlet(TransparentPortlet portlet)
	{
		// Binding comes first so that page and portlet are set before the caption and commands are
		// applied.
		bindPortlet(portlet);
		applyCaption();
		applyCommands();
	}
	

	/**
	 * Creates Android controls for each child of elements, in document order, and adds them to the
	 * page's form layout: a caption TextView first, then the input view. Each input view is stored
	 * under its name attribute, and the page is told rendering is finished once every child is
	 * added. page must already hold its layout, since the form layout is found by view id.
	 */
	public final void renderElements()
	{
		elements = new Hashtable();
		
		// keep starting (most top) form controls
		LinearLayout parent = (LinearLayout) page.findViewById(ViewIds.formLayout);
		
		// The same elements child that buildElements reads, so both paths describe one form.
		XmlElement elementsE = config.getChild("elements");
		int elementsCount = elementsE.children.size();

		// form elements (from top to bottom)
		for(int c=0; c<elementsCount; c++)
		{
			XmlElement element = (XmlElement) elementsE.children.elementAt(c);
			
			String controlType = element.tagName;
			View newView = null;
			
			// choose component type
			if ("lookupList".equals(controlType))
			{
				newView = addLookupView(element, parent);
			}
			else if ("combobox".equals(controlType))
			{
				newView = addComboView(element, parent);
			}
			else if ("textbox".equals(controlType))
			{				
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
				if (defaultValue == null)
					defaultValue = "";
				String isPassword = element.getLocalizedAttribute(this, "isPassword");
				String language = element.getLocalizedAttribute(this, "language");
				int maxLength = Utils.toInt(element.getLocalizedAttribute(this, "maxLength"), Integer.MAX_VALUE);
				int minLength = Utils.toInt(element.getLocalizedAttribute(this, "minLength"), 0x00);
				
				// create text description for editbox
				
				TextView textView = new TextView(page);
				textView.setPadding(0, 0, 5, 10);	// padding left(0) top(0) right(5) bottom(10)
				textView.setText(caption);
				textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
				textView.setTypeface(AppSettings.getInstance().loadTypeface(page.getAssets()));
				
				// The caption is added before its edit box, so it comes first among the parent's
				// children.
				parent.addView(textView);
				
				// create editbox and configure attributes
				
				LimitedEditText editBox = new LimitedEditText(page);
				
				// The maximum length is set on the box and the minimum is stored for
				// validateInput, which rejects non-empty text that is too short.
				editBox.setMaxLength(maxLength);
				// The minimum length is kept on the box; validateInput reads it
				// back through getMinLength for the length check.
				editBox.setMinLength(minLength);
				editBox.setFieldName(caption);
				editBox.setText(defaultValue);
				
				String isRequired = element.getLocalizedAttribute(this, "required");
				// Only the exact text "true" marks the box mandatory; validateInput then rejects
				// it when empty.
				if (isRequired != null && isRequired.compareTo("true") == 0)
					editBox.markMandatory();
				if ("true".equals(isPassword))
					editBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				
				// add editbox to parent
				newView = editBox;
				parent.addView(newView);
			}
			else if ("numberbox".equals(controlType))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
				if (defaultValue == null)
					defaultValue = "";
				String isPassword = element.getLocalizedAttribute(this, "isPassword");
				String language = element.getLocalizedAttribute(this, "language");
				long maxValue = Utils.toLong(element.getLocalizedAttribute(this, "maximum"), Long.MAX_VALUE);
				long minValue = Utils.toLong(element.getLocalizedAttribute(this, "minimum"), Long.MIN_VALUE);
				
				// create text description for editbox
				
				TextView textView = new TextView(page);
				textView.setPadding(0, 0, 5, 10);	// padding left(0) top(0) right(5) bottom(10)
				textView.setText(caption);
				textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
				textView.setTypeface(AppSettings.getInstance().loadTypeface(page.getAssets()));
				
				parent.addView(textView);
				
				// create editbox and configure attributes
				
				LimitedEditText editBox = new LimitedEditText(page);
				
				// Unlike text boxes, no minimum length is set here, so the length check in
				// validateInput compares against whatever minimum length the box starts with.
				editBox.maxValue = maxValue;
				// The filter gets the same maximum as the box, so typed input is limited on entry
				// as well as by validateInput.
				NumberInputFilter inputFilter = new NumberInputFilter(maxValue);
				
                // setFilters replaces any filters the box had; because setText runs later and
                // TextView.setText applies filters, the default text also passes through this
                // filter.
                editBox.setFilters(new InputFilter[]{inputFilter});
				editBox.minValue = minValue;
				editBox.setFieldName(caption);
				
				String isRequired = element.getLocalizedAttribute(this, "required");
				if (isRequired != null && isRequired.compareTo("true") == 0)
					editBox.markMandatory();
				
                String zeroFirst = element.getLocalizedAttribute(this,"supportZeroFirst");
				boolean supportZeroFirst = (zeroFirst== null ? false : zeroFirst.equals("true"));
				// allowZeroFirst is set before setText so the default value is entered with zero-first
				// support already on the box.
				if(supportZeroFirst)
					editBox.allowZeroFirst = true;
				inputFilter.allowZeroFirst = editBox.allowZeroFirst;
				
				editBox.setText(defaultValue);
				// The number class is set after the default text is placed.
				editBox.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				// add editbox to parent
				newView = editBox;
				parent.addView(newView);
			}
			else if ("datebox".equals(controlType))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
				if (defaultValue == null)
					defaultValue = "";
				String language = element.getLocalizedAttribute(this, "language");
				// create text description for editbox
				
				TextView textView = new TextView(page);
				textView.setPadding(0, 0, 5, 10);	// padding left(0) top(0) right(5) bottom(10)
				textView.setText(caption);
				textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
				textView.setTypeface(AppSettings.getInstance().loadTypeface(page.getAssets()));
				
				parent.addView(textView);

				DatePickerButton datePickerButton = new DatePickerButton(page);
				// A missing default becomes "", which is parsed as the button's starting
				// DateValue.
				DateValue dateValue = new DateValue(defaultValue);
				datePickerButton.setDate(dateValue);
				datePickerButton.setTitle(caption);
				String isRequired = element.getLocalizedAttribute(this, "required");
				if (isRequired != null && isRequired.compareTo("true") == 0)
					datePickerButton.markChanged();
				newView = datePickerButton;
				parent.addView(newView);
			}
			
			else if ("timebox".equals(controlType))
			{
				String caption = element.getLocalizedAttribute(this, "caption");
				caption = formatCaption(caption);
				
				String iconName = element.getLocalizedAttribute(this, "iconResourceName");
				String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
				if (defaultValue == null)
					defaultValue = "";
				String isPassword = element.getLocalizedAttribute(this, "isPassword");
				String language = element.getLocalizedAttribute(this, "language");
				
				// create text description for editbox
				
				TextView textView = new TextView(page);
				textView.setPadding(0, 0, 5, 10);	// padding left(0) top(0) right(5) bottom(10)
				textView.setText(caption);
				textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
				textView.setTypeface(AppSettings.getInstance().loadTypeface(page.getAssets()));
				
				parent.addView(textView);
				
				// create editbox and configure attributes
				
				LimitedEditText editBox = new LimitedEditText(page);
				
				// A time box has no length or value limits of its own; only its mandatory mark and
				// input type are set.
				editBox.setText(defaultValue);
				editBox.setFieldName(caption);
				
				String isRequired = element.getLocalizedAttribute(this, "required");
				if (isRequired != null && isRequired.compareTo("true") == 0)
					editBox.markMandatory();
				
				// The time variation makes the type differ from the plain TYPE_CLASS_DATETIME, so the
				// date check in validateInput, which compares for equality, does not match it.
				editBox.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
				
				// The focus listener gets this controller and the box it watches.
				editBox.setOnFocusChangeListener(new TrimOnFocusListener(this, editBox));				
			
				// add editbox to parent
				newView = editBox;
				parent.addView(newView);				
			}
			else if("filePathSelector".equals(controlType))
			{
				LimitedEditText editBox = new LimitedEditText(page);
				editBox.setText("FilePathSelector not implemented...");
				parent.addView(editBox);
				newView = editBox;
			}
			
			// An unknown tag only prints a stack trace; the loop goes on with the next child.
			if (newView == null)
			{
				try
				{
					throw new Exception("component name is invalid: " + controlType);
				}
				catch(Exception x)
				{
					x.printStackTrace();
				}
			}
			
			// name configuration
			String name = element.getLocalizedAttribute(this, "name");
			// The name attribute keys the view for handleEvent and validateInput.
			elements.put(name, newView);
		}
		
		// rendering finished
		page.finishRendering();
	}
	
	/**
	 * Builds a caption and a spinner from option tags or from a datasource's display field. Each
	 * TextEntry id is its position, so ids and positions match. A missing defaultValue gives index
	 * 0 and a non-numeric one gives -1, which is passed on without clamping.
	 */
	private View addComboView(XmlElement element, LinearLayout parent)
	{
		String caption = element.getLocalizedAttribute(this, "caption");
		caption = formatCaption(caption);
		
		String iconName = element.getLocalizedAttribute(this, "iconResourceName");
		short[] captionStr = TextEncoder.encode(caption);
		
		String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
		// E.g. defaultValue "2" selects index 2; "x" yields -1.
		int defaultIndex = (defaultValue == null ? 0 : Utils.toInt(defaultValue, -1));
		
		Vector options;
		
		if (element.children.size() > 0)
		{
			// <option> tags
			int optLen = element.children.size();
			options = new Vector();
			for (int optIndex = 0; optIndex < optLen; optIndex++)
			{
				XmlElement option = (XmlElement) element.children.elementAt(optIndex);
				
				String optTitle = option.getLocalizedAttribute(this, "title");
				// The option's position becomes its id, so the option tags need no id attribute
				// here.
				TextEntry item = new TextEntry(optIndex, optTitle);
				options.addElement(item);
			}
		}
		else
		{
			// only datasource and field names
			options = new Vector();
			
			String sourceName = element.getLocalizedAttribute(null, "datasource");
			String displayFieldName = element.getLocalizedAttribute(this, "displayField");
			
			DataSource source = variables.getVariable(sourceName).getDatasource();
			int displayIndex = source.indexOfField(displayFieldName);

			// fill option collection
			Enumeration rows = source.rowEnumeration();
			// Counts rows so each entry's id equals its position, the same as for option tags.
			int itemid = 0;
			while (rows.hasMoreElements())
			{
				DataRow row = (DataRow) rows.nextElement();
				String text = row.getValue(displayIndex);
				TextEntry item = new TextEntry(itemid, text);
				
				options.addElement(item);
				itemid++;
			}
		}
		
		// add caption
		TextView textView = new TextView(page);
		textView.setPadding(0, 0, 5, 10);	// padding left(0) top(0) right(5) bottom(10)
		textView.setText(caption);
		textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
		textView.setTypeface(AppSettings.getInstance().loadTypeface(page.getAssets()));
		parent.addView(textView);
		
		// create spinner and configure it
		ItemSpinner spinner = Utils.createSpinner(defaultValue, defaultIndex, options, page);
		// The label is what validateInput names in the required-field message.
		spinner.setLabel(caption);
		
		String isRequired = element.getLocalizedAttribute(this, "required");
		if (isRequired != null && isRequired.compareTo("true") == 0)
			spinner.markMandatory();
		
		// add spinner to parent
		parent.addView(spinner);
		
		return spinner;
	}
	
	
	/**
	 * Builds a caption and a spinner of id/title entries, then turns defaultValue from an option
	 * id into a position. E.g. with defaultValue "7" and option ids 5 and 7, defaultIndex ends as
	 * 1. Datasource options are filled by fillOptions and keep the index parsed from defaultValue.
	 */
	private View addLookupView(XmlElement element, LinearLayout parent)
	{
		String caption = element.getLocalizedAttribute(this, "caption");
		caption = formatCaption(caption);
		
		String iconName = element.getLocalizedAttribute(this, "iconResourceName");
		short[] captionStr = TextEncoder.encode(caption);
		
		String defaultValue = element.getLocalizedAttribute(this, "defaultValue");
		int defaultIndex = (defaultValue == null ? 0 : Utils.toInt(defaultValue, -1));
		
		Vector options;
		
		if (element.children.size() > 0)
		{
			// <option> tags
			int optLen = element.children.size();
			options = new Vector();
			for (int optIndex = 0; optIndex < optLen; optIndex++)
			{
				XmlElement option = (XmlElement) element.children.elementAt(optIndex);
				
				String optTitle = option.getLocalizedAttribute(this, "title");
				String optId = option.getLocalizedAttribute(this, "id");
				TextEntry item = new TextEntry(Utils.toInt(optId, -1), optTitle);
				// The last option whose id matches wins if ids repeat.
				if (Utils.toInt(defaultValue, -1) == Utils.toInt(optId, -1))
					defaultIndex = optIndex;
				options.addElement(item);
			}
		}
		else
		{
			// only datasource and field names
			options = new Vector();
			// Ids here come from the datasource's value field, so they need not match positions.
			fillOptions(options, element);
		}
		
		// add caption
		TextView textView = new TextView(page);
		textView.setPadding(0, 0, 5, 10);	// padding left(0) top(0) right(5) bottom(10)
		textView.setText(caption);
		textView.setTextColor(AppSettings.getInstance().getBackgroundColor());
		textView.setTypeface(AppSettings.getInstance().loadTypeface(page.getAssets()));
		parent.addView(textView);
		
		// create spinner and configure it
		ItemSpinner spinner = Utils.createSpinner(defaultValue, defaultIndex, options, page);
		spinner.setLabel(caption);
		
		String isRequired = element.getLocalizedAttribute(this, "required");
		if (isRequired != null && isRequired.compareTo("true") == 0)
			spinner.markMandatory();
		
		// add spinner to parent
		parent.addView(spinner);
		
		return spinner;
	}
	
	
	/**
	 * Walks every stored control and returns false at the first rule broken, after showing a
	 * message on the page; true means every control passed. Rules are checked in a fixed order per
	 * control: required, then minimum length, then numeric range, then date format.
	 */
	@Override
	public boolean validateInput()
	{
		if (AppConfig.useNativeViews)
		{
			// Hashtable enumeration order is unspecified, so when several fields fail, the one
			// reported need not be the topmost.
			Enumeration<View> components = elements.elements();
			while(components.hasMoreElements())
			{
				View view = components.nextElement();
                
                if(view.getClass()==LimitedEditText.class)
                {
                	LimitedEditText le = (LimitedEditText)view;
                	String value = le.getText().toString();
                    // An empty box fails only when mandatory; the length, range and date checks
                    // that follow apply only to non-empty text.
                    if (value.length() <= 0&&le.isMandatory())
                    {
                    	showRequiredError(new StringBuffer(le.getFieldName()));
                    	return false;
                    }
                    else if(value.length() > 0 && value.length() <  le.getMinLength())
                    {
                    	StringBuffer title = new StringBuffer(le.getFieldName());
                    	StringUtils.replaceAll(title, ":", " ");
                    	String err = "حد اقل طول برای " + title.toString() +" "+ le.getMinLength()+" است ";
                		page.showError(err);
                		
                		return false;
                    }
                    
                    else if (value.length()>0&&Utils.toLong(value, Long.MIN_VALUE) < le.minValue)
                    {
                    	StringBuffer title = new StringBuffer(le.getFieldName());
                    	StringUtils.replaceAll(title, ":", " ");
                    	String err = "حد اقل مقدار برای " + title.toString() +" "+ le.minValue +" است ";
                    	page.showError(err);
                    	return false;
                    }
                    else if (value.length()>0&&Utils.toLong(value, Long.MAX_VALUE)  > le.maxValue)
                    {
                    	StringBuffer title = new StringBuffer(le.getFieldName());
                    	StringUtils.replaceAll(title, ":", " ");
                    	String err = "حد اکثر مقدار برای " + title.toString() +" "+ le.maxValue +" است ";
                    	page.showError(err);
                    	return false;

                    }
                    else if (le.getInputType()==InputType.TYPE_CLASS_DATETIME && !CalendarConstants.isValidDate(value))
                    {
                    	StringBuffer title = new StringBuffer(le.getFieldName());
                    	StringUtils.replaceAll(title, ":", " ");                    	
                    	page.showError(title.toString() +"را معتبر وارد کنید .");
                    	return false;
                    }
                } 
                else if (view.getClass()== ItemSpinner.class)
                {
                	ItemSpinner is = (ItemSpinner)view;
                	// A negative position, as AdapterView reports when nothing is selected, fails
                	// only a mandatory spinner.
                	if(is.getSelectedItemPosition() <0 && is.isMandatory())
                	{
                    	showRequiredError(new StringBuffer(is.getLabel()));
                		return false;
                	}
                }
                else if(view.getClass() == DatePickerButton.class)
                {
                	DatePickerButton dp = (DatePickerButton)view;
                	// The changed mark set for required date buttons makes an invalid date fail;
                	// an optional button is never rejected here.
                	if(!dp.isValid()&&dp.isChanged())
                	{
                		showRequiredError(new StringBuffer(dp.getTitle()));
                		return false;
                	}
                }

			}
			
			return true;
		}
		else
		{
			// Wrapper path: the same rules applied to the FormElement classes that buildElements
			// creates.
			Enumeration<FormElement> components = elements.elements();
			
			while(components.hasMoreElements())
			{
				FormElement component = components.nextElement();
				
				if (component.getClass() == TextLoader.class)
				{
					TextLoader lc = (TextLoader)component;
					String value = lc.getInputText().toString();          

					// A required empty text box is reported as missing; an optional empty one
					// passes, as minLength applies only to entered text.
					if (value.length() <= 0 && lc.selected)
					{
						showElementError(lc);
						return false;
					}
					
					else if(value.length() > 0 && value.length() < lc.minLength)
					{
						StringBuffer title = new StringBuffer(lc.getText());
						StringUtils.replaceAll(title, ":", " ");
						String err = "حد اقل طول برای " + title.toString() +" "+ lc.minLength +" است ";
						page.showError(err);
						return false;
					}
					else if(value.length() > lc.maxLength)
					{

						StringBuffer title = new StringBuffer(lc.getText());
						StringUtils.replaceAll(title, ":", " ");
						String err = "حد اکثر طول برای " + title.toString()+" " + lc.maxLength +" است ";
						page.showError(err);
						return false;
						}
				}
				
				else if (component.getClass() == IndexedList.class)
				{
					IndexedList ilc = (IndexedList)component;

					// A negative spinner position fails only an element whose selected flag marks
					// it required.
					if (ilc.spinner.getSelectedItemPosition() < 0 && ilc.selected)
					{
						showElementError(ilc);
						return false;
					}
				}
				
				else if (component.getClass() == VectorText.class)
				{
					VectorText vtc = (VectorText)component;

					// A negative selected value counts as no choice and fails only a required
					// lookup.
					if (vtc.getSelectedValue() < 0 && vtc.selected)
					{
						showElementError(vtc);
						return false;
					}
				}
				
				else if (component.getClass() == FlaggedText.class)
				{
					FlaggedText flc = (FlaggedText)component;
					StringBuffer value = flc.getInputText();
					
					if (value == null)
						value = new StringBuffer("");
					
					if (value.length() <= 0 && flc.selected)
					{
						showElementError(flc);
						return false;
					}

					// number without the grouping separator, 0 when the text is not numeric
					String text = flc.getInputText().toString();
					// Non-numeric text counts as 0 and numeric text has its grouping separator
					// removed before parsing, e.g. "250" gives 250, which passes a minimum of 100.
					long number = StringUtils.isNumeric(text) ?
							Long.parseLong(StringUtils.removeChar(text, StringUtils.separatorFor(TextEncoder.isReady()).charAt(0))) : 0;

					// Range checks run only on non-empty text, so an optional empty box is never
					// compared with its limits.
					if (value.length() > 0 && number < flc.minValue)
					{
						StringBuffer title = new StringBuffer(flc.getText());
						StringUtils.replaceAll(title, ":", " ");
						String err = "حد اقل مقدار برای " + title.toString() +" "+ flc.minValue +" است ";
						page.showError(err);
						return false;
					}
					else if (value.length() > 0 && number > flc.maxValue)
					{
						StringBuffer title = new StringBuffer(flc.getText());
						StringUtils.replaceAll(title, ":", " ");
						String err = "حد اکثر مقدار برای " + title.toString() +" "+ flc.maxValue +" است ";
						page.showError(err);
						return false;
						}
				}
				
				else if (component.getClass() == ScriptText.class)
				{
					ScriptText stc =(ScriptText)component;
					// A null date fails only a required box; a non-null date must also pass the
					// calendar date check.
					DateValue value = stc.getDate();
					
					// A missing date fails only a required field; an optional one passes.
					if (stc.selected && value == null)
					{
						showElementError(stc);
						return false;
					}
					else if(value != null && !CalendarConstants.isValidDate(value.toString()))
					{
						StringBuffer title = new StringBuffer(stc.getText());
						StringUtils.replaceAll(title, ":", " ");						
						page.showError(title+" را معتبر وارد کنید ");
						return false;
						}
				}
				else if (component.getClass() == SimpleText.class)
				{
					SimpleText stc =(SimpleText)component;
					String value;
                    DebugLog.print("--SabaFilePathSelector not set");
                    value ="salam";
					if (stc.selected && value.length() <= 0)
					{
						showElementError(stc);
						return false;
					}
				}
			}
		}
			
		// Reached when every wrapper passed its checks.
		return true;
	}

	
}
