// Stand-in for the Niagara framework's javax.baja.ui.CommandArtifact: what a command leaves to be undone.
package javax.baja.ui;

public interface CommandArtifact
{
  void undo() throws Exception;

  void redo() throws Exception;
}
