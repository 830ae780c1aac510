/*
 * Declares an empty class with no members or behavior.
 */
package com.belrolix.belrolix.fragment;

public class TestFragment{
}
