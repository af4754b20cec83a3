package com.norlaria.emalyticsmp.comm;

/**
 * No wait/notify implementation of RingBuffer, to minimize thread blocking.<br>
 */
public class EmalyticsRingBuff {

   /**
   * robust exception type - uses no {@link Exception#getStackTrace()}
   */
  public static class RingBufferException extends Exception {
    private static final long serialVersionUID = -5882247090671526559L;

    public RingBufferException(String msg) {
      super(msg, null, false, false);
    }
  }
  
  /**
   * One shared instance is safe to reuse because it carries no stack trace.
   */
  public static final RingBufferException NO_DATA_EXCEPTION = new RingBufferException("no data");

  private final byte[] data;
  private final int capacity;

  /**
   * writePos is the next slot to write. The read slot is not stored but derived as writePos -
   * available.
   */
  private volatile int writePos;
  private volatile int available;

  /**
   * @param capacity - number of slots for data.
   */
  public EmalyticsRingBuff(int capacity) {
    this.capacity = capacity;
    this.data = new byte[this.capacity];

    this.writePos = 0;
    this.available = 0;
  }
  
  public int remainingCapacity() {
    return this.capacity - this.available; 
  }

  public int getAvailable() {
    return this.available;
  }
  
  public boolean isFull() {
    // With capacity 0 the buffer is always full, so offer always returns false.
    return (this.available >= this.capacity);
  }
  
  public boolean isEmpty() {
    return (this.available == 0);
  }
  
  public synchronized void reset() {
    this.writePos = 0;
    this.available = 0;
  }

  /**
   * @param v - data item to be stored
   * @return false - when data can't be stored on ring buffer
   */
  public synchronized boolean offer(byte v) {
    if (isFull()) {
      return false;
    }

    // Wrapping is done lazily, before the write, so writePos may equal capacity between calls.
    if (this.writePos >= this.capacity) {   // wrap?
      this.writePos = 0;
    }

    this.data[this.writePos] = v;
    this.writePos++;
    this.available++;
    
    return true;
  }

  /**
   * @return retrieved data item
   * @exception EmalyticsRingBuff.RingBufferException if the queue is empty
   */
  public synchronized byte poll() throws RingBufferException {
    // ring buffer is empty?
    if (isEmpty()) {
      throw NO_DATA_EXCEPTION;  // exit
    }
    
    // position to the next oldest oject
    int nextSlot = this.writePos - this.available;
    // Example: capacity 8, writePos 2, available 5 gives -3 + 8 = slot 5, the oldest byte.
    if (nextSlot < 0) {    // wrap around
      nextSlot += this.capacity;
    }
    
    byte nextObj = this.data[nextSlot];
    
    // release reading place
    this.available--;
    
    return nextObj;
  }

}
