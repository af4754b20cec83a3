package com.norlaria.emalyticshvac.util.renaming;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Represents the data which are used for a BACnet export table.
 */
class BacnetDescriptor implements Cloneable {
    /**
     * Every field starts as an empty string rather than null, so a default descriptor yields seven
     * non-null CSV cells.
     */
    public BacnetDescriptor() {
        this.pointOrd = "";
        this.objectId = "";
        this.objectName = "";
        this.description = "";
        this.notifyType = "";
        this.path = "";
        this.handle = "";
    }

    /**
     * The parameter order differs from the CSV column order in getFields. Here pointOrd comes
     * first, in the file it is the fourth column.
     */
    public BacnetDescriptor(String pointOrd, String objectId, String objectName, String desc, String notifyType, String path, String handle) {
        this.pointOrd = pointOrd;
        this.objectId = objectId;
        this.objectName = objectName;
        this.description = desc;
        this.notifyType = notifyType;
        this.path = path;
        this.handle = handle;
    }

    /**
     * returns an array of all fields which then should be part of the CSV file, in header order.
     * @return string array.
     */
    String[] getFields() {
        // This order must match BacnetDescriptorCsvFile.getHeader: ObjectId, ObjectName,
        // Description, PointOrd, NotifyType, Path, Handle. Description, pointOrd and path are
        // written unchanged, the other four pass through StringConverter.toNormalSyntax.
        List<String> result = new ArrayList<>();

        result.add(StringConverter.toNormalSyntax(objectId));
        result.add(StringConverter.toNormalSyntax(objectName));
        result.add(description);
        result.add(pointOrd);
        result.add(StringConverter.toNormalSyntax(notifyType));
        result.add(path);
        result.add(StringConverter.toNormalSyntax(handle));

        return result.toArray(new String[0]);
    }

    /**
     * Creates and returns a copy of this object. The precise meaning
     * of "copy" may depend on the class of the object. The general
     * intent is that, for any object <tt>x</tt>, the expression:
     * <blockquote>
     * <pre>
     * x.clone() != x</pre></blockquote>
     * will be true, and that the expression:
     * <blockquote>
     * <pre>
     * x.clone().getClass() == x.getClass()</pre></blockquote>
     * will be {@code true}, but these are not absolute requirements.
     * While it is typically the case that:
     * <blockquote>
     * <pre>
     * x.clone().equals(x)</pre></blockquote>
     * will be {@code true}, this is not an absolute requirement.
     * <p>
     * By convention, the returned object should be obtained by calling
     * {@code super.clone}.  If a class and all of its superclasses (except
     * {@code Object}) obey this convention, it will be the case that
     * {@code x.clone().getClass() == x.getClass()}.
     * <p>
     * By convention, the object returned by this method should be independent
     * of this object (which is being cloned).  To achieve this independence,
     * it may be necessary to modify one or more fields of the object returned
     * by {@code super.clone} before returning it.  Typically, this means
     * copying any mutable objects that comprise the internal "deep structure"
     * of the object being cloned and replacing the references to these
     * objects with references to the copies.  If a class contains only
     * primitive fields or references to immutable objects, then it is usually
     * the case that no fields in the object returned by {@code super.clone}
     * need to be modified.
     * <p>
     * The method {@code clone} for class {@code Object} performs a
     * specific cloning operation. First, if the class of this object does
     * not implement the interface {@code Cloneable}, then a
     * {@code CloneNotSupportedException} is thrown. Note that all arrays
     * are considered to implement the interface {@code Cloneable} and that
     * the return type of the {@code clone} method of an array type {@code T[]}
     * is {@code T[]} where T is any reference or primitive type.
     * Otherwise, this method creates a new instance of the class of this
     * object and initializes all its fields with exactly the contents of
     * the corresponding fields of this object, as if by assignment; the
     * contents of the fields are not themselves cloned. Thus, this method
     * performs a "shallow copy" of this object, not a "deep copy" operation.
     * <p>
     * The class {@code Object} does not itself implement the interface
     * {@code Cloneable}, so calling the {@code clone} method on an object
     * whose class is {@code Object} will result in throwing an
     * exception at run time.
     *
     * @return a clone of this instance.
     *
     * @throws CloneNotSupportedException if the object's class does not
     *                                    support the {@code Cloneable} interface. Subclasses
     *                                    that override the {@code clone} method can also
     *                                    throw this exception to indicate that an instance cannot
     *                                    be cloned.
     * @see Cloneable
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. All fields are Strings, which are immutable, so the
        // copy shares no mutable state with the original.
        return super.clone();
    }

    /**
     * Gets the handle of the Bacnet point.
     * @return a string value which contains the handle of the Bacnet point.
     */
    public String getHandle() {
        return handle;
    }

    /**
     * Set the handle of the Bacnet point.
     * @param handle string value which represents the handle of the Bacnet point.
     */
    public void setHandle(String handle) {
        this.handle = handle;
    }

    /**
     * Gets the fully qualified path of the Bacnet point in a station.
     * @return a string value which contains the path of the Bacnet point.
     */
    public String getPath() {
        return path;
    }

    /**
     * Set the path of the Bacnet point
     * @param path string value which represents the path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets the ord of the connected Niagara point
     * @return string value which containes the ord of the related Niagara point.
     */
    public String getPointOrd() {
        return this.pointOrd;
    }

    /**
     * Sets the ord of the connected Niagara Point.
     * @param pointOrd string value which represents the ord of a specific Niagara point.
     */
    public void setPointOrd(String pointOrd) {
        this.pointOrd = pointOrd;
    }

    /**
     * Gets the Bacnet ID of this Niagara point.
     * @return the object ID.
     */
    public String getObjectId() {
        return this.objectId;
    }

    /**
     * Set the object ID of this BACnet point.
     * @param objectId the new object Id
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Gets the name of the point in the Bacnet network.
     * @return string value which contains the object name.
     */
    public String getObjectName() {
        return this.objectName;
    }

    /**
     * Sets the name of the point in the Bacnet network.
     * @param objectName string value which contains the new object name.
     */
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Gets the description of this Bacnet point.
     * @return description value
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Set a new description of this BACnet point.
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the notify type of this Bacnet point.
     * @return string value which contains the notify type.
     */
    public String getNotifyType() {
        return this.notifyType;
    }

    /**
     * Set the notification type for this point.
     * @param notifyType string value with the new notification type.
     */
    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * Field declaration order has no effect on the file; getFields alone defines the column order.
     */
    private String pointOrd;
    private String objectId;
    private String objectName;
    private String description;
    private String notifyType;
    private String path;
    private String handle;
}
