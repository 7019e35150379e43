/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {

    /** Where the object is: a file: URL of the local copy. */
    public String accessUrl;
}
