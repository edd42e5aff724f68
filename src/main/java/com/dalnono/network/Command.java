package com.dalnono.network;

public abstract class Command {
	
}
