/*
 * Holds a named textual convention of a MIB: a Syntax plus description, reference, status and
 * display hint. setSyntax makes this convention the syntax's owner, and getTextualConvention finds
 * the convention named by that syntax; Syntax.getSyntax combines both to walk from one convention
 * to the one it is built on.
 */
package com.renvaza.network.mib;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class TextualConvention extends Attribute {

    private String description;
    private String reference;
    private Attribute.StatusType status;
    private Syntax syntax;
    private String displayHint;

    /**
     * Erzeugt ein neues TextualConvention-Objekt
     *
     * @param mib Mib in der das TextualConvention verwendet wird
     * @param name Name des Textual Conventions
     */
    public TextualConvention(MIBDefinition mib, String name) {
        super(mib, name);
    }

    public TextualConvention(MIBDefinition mib, String name, Syntax syntax) {
        super(mib, name);
        this.syntax = syntax;
    }

    /**
     * Looks up the namespace defining this convention's syntax name and fetches that attribute
     * from the owning registry's MIB definition, cast to TextualConvention; null without a MIB
     * definition or when no namespace is found. Requires a non-null syntax.
     */
    public TextualConvention getTextualConvention() {
        TextualConvention result = null;
        String name = getSyntax().getName();
        if (getMIBDefintion() != null) {
            String namespace = getMIBDefintion().getNamespace(name);
            if (namespace != null) {
                result = (TextualConvention) getMIBDefintion().getOwner().getMIBDefinition(namespace).getAttribute(name);
            }
        }
        return result;
    }

    public void setDescription(String desc) {
        this.description = formatDescriptionText(desc);
    }

    public String getFormatedDescription() {
        return description;
    }

    public void setDisplayHint(String hint) {
        displayHint = hint;
    }

    public String getDisplayHint() {
        return displayHint;
    }

    public void setReference(String ref) {
        reference = ref;
    }

    public String getReference() {
        return reference;
    }

    public void setStatusType(Attribute.StatusType value) {
        this.status = value;
    }

    public Attribute.StatusType getStatusType() {
        return status;
    }

    public void setSyntax(Syntax syntax) {
        this.syntax = syntax;
        // Links the syntax back so its getSyntax and hasName can reach this convention; the
        // constructor taking a syntax stores it without this call.
        syntax.setOwner(this);
    }

    public Syntax getSyntax() {
        return syntax;
    }

    public String toString() {
        return this.getFullyQualifiedName() + syntax.toString();
    }

    /**
     * Only the fully qualified name and the syntax are written; the other fields of this class
     * come back null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(getFullyQualifiedName());
        out.writeObject(syntax);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.setName(in.readUTF());
        // Assigned directly rather than via setSyntax, and Syntax.owner is transient, so the read
        // syntax has no owner.
        syntax = (Syntax) in.readObject();
    }

    public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {
        this.setName(stream.readUTF());
        syntax = (Syntax) stream.readObject();
    }

    public void writeExternal(ObjectOutput stream) throws IOException {
        // Writes the plain name, whereas writeObject writes the fully qualified name.
        stream.writeUTF(this.getName());
        stream.writeObject(syntax);
    }

}
