package com.torsarex.app.model;

/**
 * Help or about page reply, handed whole to its screen.
 */
public class HelpAboutModel {

}
