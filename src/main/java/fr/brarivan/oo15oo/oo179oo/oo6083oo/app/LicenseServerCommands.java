package fr.brarivan.oo15oo.oo179oo.oo6083oo.app;

import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo41186oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43289oo;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;

/**
 * This is the equinox console commands that can be used to interact with the
 * server.
 * <p>
 * To add a new command here, you have to create a method named:
 * _[commandName] where commandName is the name of the command that will be added to the console.
 * </p>
 */
public class LicenseServerCommands implements CommandProvider {

  /**
   * Stays null until the application hands it over, so the commands print nothing before the
   * server has started.
   */
  private Oo41186oo manager;

  public Oo41186oo getManager() {
    return manager;
  }

  public void setManager(Oo41186oo manager) {
    this.manager = manager;
  }

  /**
   * Tokens status command definition.
   */
  public Object _tokens(CommandInterpreter intp) {

    String argument = intp.nextArgument();
    if (manager != null) {
      Oo43289oo status = null;
      if (argument != null) {
        status = manager.status(argument);
      } else {
        status = manager.getLastStatus();
      }

      if (status != null) {
        intp.println(status.toJsonReport());
      } else {
        intp.println("The server had no connection from a client. No status kept yet.");
      }
    }
    return null;
  }
  
  /**
   * Usage Statistics command definition.
   */
  public Object _usage(CommandInterpreter intp) {
    // The argument is consumed and ignored, so usage takes no options.
    intp.nextArgument();
    if (manager != null) {
      String usageReport = "No statistics yet.";
      if (manager.getUsageData() != null) {
        usageReport = manager.getUsageData().toJsonReport();
      }
      intp.println(usageReport);
    }
    return null;
  }

  @Override
  public String getHelp() {
    StringBuffer help = new StringBuffer();
    help.append("---Token Management---\n\t");
    help.append("tokens - Display the last tokens status captured by the server.\n\t");
    help.append("---Usage Statistics---\n\t");
    help.append("usage - Display the daily usage statistics captured by the server.\n\t");
    return help.toString();
  }

}
