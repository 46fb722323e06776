package com.dramevik.circle.entity;

import java.io.Serializable;

public class AtlasCollectEntity implements Serializable {


}
