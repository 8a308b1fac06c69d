/*
 * Base for controllers that bind one workflow page's XML config to a portlet. It reads the caption
 * and commands from the config, turns chosen command ids into calls on the page state, and answers
 * script events. The constructor fixes the order: the caption and the subclass config are read
 * first. Then either the page is created in place and given its caption and commands, or, in
 * standalone mode, an activity is launched and the subclass binds it later. Either way the
 * controller registers with PageManager. The default action and back navigation come from the
 * defaultCommandId and returnCommandId attributes of the generic/commands node.
 */
package exir.pageManager;

import android.content.Intent;
import android.view.Menu;

import exir.command.CommandRunner;
import exir.context.VariableBase;
import exir.node.XmlElement;
import exir.pages.PageManager;
import exir.state.PageState;
import exir.state.WorkflowState;
import exir.variable.VariableTable;
import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;

public abstract class PageController extends VariableBase {

  protected final XmlElement config;

  /**
   * The workflow state is cast to PageState, so a state of any other type throws
   * ClassCastException in the constructor.
   */
  protected PageState pageState;

  /**
   * Null until createPage or a subclass's attach method binds it. The caption, commands, messages
   * and default command all go through it.
   */
  protected Portlet portlet;

  /**
   * -1 means there is no return command, and then handleBack leaves back presses to the page's own
   * behavior.
   */
  protected int returnCommandId = -1;

  private String caption;

  public PageController(XmlElement config, WorkflowState workflowState, VariableTable variables) {
    this.config = config;
    this.pageState = (PageState) workflowState;
    this.variables = variables;

    caption = this.config.getLocalizedAttribute(this, "caption");
    // loadConfig runs before any subclass constructor body or field initializer. Subclass fields
    // it sets must have no initializers, or those initializers would overwrite them.
    loadConfig(this.config);

    // Embedded mode creates the page now and applies the caption and commands to it. Standalone
    // mode only starts an activity, so those steps wait until the page binds itself.
    if (!AppConfig.standalone) {
      createPage();

      applyCaption();

      applyCommands();
    } else {
      launchPage();
    }

    PageManager.getInstance().registerPage(this);
  }

  protected static void launchIntent(Intent intent) {
    AppViewer viewer = AppViewer.getInstance();
    // The portlet that was active before the start is the one given the slide animation.
    Portlet prevActive = viewer.getCurrentPortlet();


    viewer.startPage(intent);

    if (prevActive != null) {
      prevActive.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
  }

  protected abstract void loadConfig(XmlElement config);

  public boolean handleEvent(CommandRunner runner, String name, VariableTable scriptState) {
    boolean result = false;
    // Only showMessage is handled here. Subclasses call this first and treat false as an event
    // still to be handled.
    if ("showMessage".equals(name)) {
      String message = scriptState.findVariable("msg").getValue();
      if (AppConfig.standalone) {
        // Standalone pages are activities and show the message themselves; embedded pages go
        // through the TransparentPortlet cast.
        portlet.showMessage(message);
      } else {
        ((TransparentPortlet) portlet).displayMessage(message);
      }
      result = true;
    }
    return result;
  }

  protected abstract void createPage();

  protected abstract void launchPage();

  public void dispatchCommand(int commandId) {
    pageState.handleCommand(commandId);
  }

  public abstract boolean validateInput();

  protected final void applyCaption() {
    // A null or empty caption leaves the portlet's current caption as it is.
    if (caption != null && caption.length() > 0) {
      portlet.setCaption(caption);
    }
  }

  public final void closePage() {
    if (!AppConfig.standalone) {
      // In embedded mode this closes whatever portlet is active, which may not be this page.
      Portlet activePortlet = AppViewer.getInstance().getCurrentPortlet();
      if (activePortlet != null) {
        activePortlet.close();
      }
    } else {
      if (portlet != null) {
        // This page's activity is brought forward. If it was already on top, the previous portlet
        // is finished and the top entry removed; otherwise the active portlet is finished.
        // Finally, this page is added to the viewer again.
        Portlet activePortlet = AppViewer.getInstance().getCurrentPortlet();
        // bring this page's activity back to the front instead of creating a new one
        Intent intent = portlet.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        portlet.startActivity(intent);
        if (activePortlet == portlet) {
          activePortlet = AppViewer.getInstance().getPreviousPortlet();
          AppViewer.getInstance().removeTop();
        }

        if (activePortlet != null) {
          try {
            activePortlet.finish();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        AppViewer.getInstance().addPortlet(portlet);
      }
    }
  }

  public final void applyDefaultCommand() {
    XmlElement generic = config.getChild("generic");
    if (generic != null) {
      XmlElement commandsNode = generic.getChild("commands");
      if (commandsNode != null) {
        // This reads the same attributes as applyCommands but only sets the default id and the
        // return id. An empty defaultCommandId is ignored, while any returnCommandId that is
        // present is parsed and must be numeric.
        String defaultCommandIdText = commandsNode.getLocalizedAttribute(this, "defaultCommandId");
        if (defaultCommandIdText != null && defaultCommandIdText.length() > 0) {
          int defaultCommandId = Integer.parseInt(defaultCommandIdText);
          portlet.setDefaultCommandId(defaultCommandId);
        }
        String returnCommandIdText = commandsNode.getLocalizedAttribute(this, "returnCommandId");
        if (returnCommandIdText != null) {
          returnCommandId = Integer.valueOf(returnCommandIdText);
        }
      }
    }
  }

  public final boolean handleBack() {
    // Returning true tells the page the back press was consumed by dispatching the return command.
    if (returnCommandId == -1) {
      return false;
    } else {
      performReturn();
      return true;
    }
  }

  public final void performReturn() {
    dispatchCommand(returnCommandId);
  }

  protected void applyCommands() {
    XmlElement generic = config.getChild("generic");
    if (generic != null) {
      XmlElement commandsNode = generic.getChild("commands");
      if (commandsNode != null) {
        int commandCount = commandsNode.children.size();

        for (int i = 0; i < commandCount; ++i) {
          XmlElement command = (XmlElement) commandsNode.children.elementAt(i);
          // Each command id must parse as an int. A position of "left" maps to 0, and anything
          // else, including a missing attribute, maps to 1. Commands with hidden="true" are
          // skipped.
          int id = Integer.parseInt(command.getLocalizedAttribute(this, "id"));
          String caption = command.getLocalizedAttribute(this, "caption");
          int position =
              "left".equals(command.getLocalizedAttribute(this, "position")) ? 0 : 1;
          if (!"true".equals(command.getLocalizedAttribute(this, "hidden"))) {
            addCommand(id, caption, position);
          }
        }
        String defaultCommandIdText = commandsNode.getLocalizedAttribute(this, "defaultCommandId");
        if (defaultCommandIdText != null && defaultCommandIdText.length() > 0) {
          // The default command is installed as a ScriptLine with no encoded caption.
          portlet.setDefaultCommand(new ScriptLine(Integer.parseInt(defaultCommandIdText), (short[]) null));
        }

        String returnCommandIdText = commandsNode.getLocalizedAttribute(this, "returnCommandId");
        if (returnCommandIdText != null) {
          returnCommandId = Integer.valueOf(returnCommandIdText);
        }
      }
    }
  }

  public final Portlet getPortlet() {
    return portlet;
  }

  public final void buildMenu(Menu menu) {
    XmlElement generic = config.getChild("generic");
    if (generic != null) {
      XmlElement commandsNode = generic.getChild("commands");
      if (commandsNode != null) {
        int size = commandsNode.children.size();
        String defaultCommandIdText = commandsNode.getLocalizedAttribute(this, "defaultCommandId");
        int defaultCommandId =
            (defaultCommandIdText != null && defaultCommandIdText.length() > 0) ? Integer
                .parseInt(defaultCommandIdText) : -1;
        // Only commands that are neither on the left nor hidden get an options-menu item. The
        // command id is used as the item id, so onOptionsItemSelected can dispatch it directly.
        for (int i = 0; i < size; i++) {
          XmlElement commandNode = (XmlElement) commandsNode.children.elementAt(i);
          int id = Integer.parseInt(commandNode.getLocalizedAttribute(this, "id"));
          String caption = commandNode.getLocalizedAttribute(this, "caption");
          String positionText = commandNode.getLocalizedAttribute(this, "position");
          int position = "left".equals(positionText) ? Menu.NONE : Menu.FIRST;
          if (!"true".equals(commandNode.getLocalizedAttribute(this, "hidden"))) {
            if (position == Menu.FIRST) {
              // the list page handles its default command itself, so it gets no menu entry
              if (!ExirListviewPage.class.isInstance(portlet) || defaultCommandId != id) {
                menu.add(Menu.NONE, id, Menu.NONE, caption);
              }
            }
          }
        }
        // A default of -1, from a missing or empty attribute, leaves the portlet's default command
        // id untouched.
        if (defaultCommandId >= 0) {
          portlet.setDefaultCommandId(Integer.parseInt(defaultCommandIdText));
        }
        String returnCommandIdText = commandsNode.getLocalizedAttribute(this, "returnCommandId");
        if (returnCommandIdText != null) {
          returnCommandId = Integer.valueOf(returnCommandIdText);
        }
      }
    }
  }

  public final ScriptLine getCurrentEvent() {
		// Reads the event held in the portlet's state, so a portlet must already be bound.
		return portlet.state.currentEvent;
	}

	/**
	 * The caption is encoded with the text encoder before it is wrapped into a ScriptLine.
	 */
	public final void addCommand(int commandId, String caption, int position) {
		short s[] = TextEncoder.encode(caption);
		ScriptLine command = new ScriptLine(commandId, s);
		portlet.addCommand(command, position);
	}

	public final void showError(String msg) {
		// Sends the message as a signal to the page state. A failure there is printed and
		// otherwise ignored.
		try {
			pageState.fireSignal(msg);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
