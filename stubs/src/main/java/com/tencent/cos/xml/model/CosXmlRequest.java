// Stand-in for the unserved Tencent COS SDK (com.tencent.cos.xml): the request a result belongs to.
package com.tencent.cos.xml.model;

/** Handed back to the listeners; the app reads nothing from it. */
public class CosXmlRequest {
}
