// Stand-in for the engine's reply handler: CloudUtils calls its @InjectHttpOk or @InjectHttpErr method.
package com.wellebex.medclientengine.handler;

public abstract class JsonResultHandler {
}
