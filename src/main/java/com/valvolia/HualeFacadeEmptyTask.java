/*
 * Runnable holding a facade reference whose run method does nothing.
 */
package com.valvolia;

class HualeFacadeEmptyTask implements Runnable {
    final HualeFacade facade;

    HualeFacadeEmptyTask(HualeFacade facade){
        this.facade = facade;
    }

    @Override
    public void run() {

    }
}
