package com.torsarex.app.model.base;

import java.io.Serializable;

/**
 * Common base of the gson models; it holds no data.
 */
public class BaseModel implements Serializable {

}
