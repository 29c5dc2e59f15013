/*
 * Declares a model class that has no fields or behavior.
 */
package com.daldefen.girlslivetalk.Live_Talk_Models;

public class Model_User {
}
