package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder.
 */
public class FourStringEntity implements Serializable {


}
