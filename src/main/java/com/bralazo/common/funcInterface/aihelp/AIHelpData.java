package com.bralazo.common.funcInterface.aihelp;

/**
 * Customer service request from the game; handed to the IAIHelpProvider.
 */
public class AIHelpData {
}
