/*
 * Callback contract receiving element content plus variable table and command runner.
 */
package exir.listener;

import exir.command.CommandRunner;
import exir.variable.VariableTable;

public interface ElementHandler {
    void handle(String content, VariableTable vt, CommandRunner cr);
}
