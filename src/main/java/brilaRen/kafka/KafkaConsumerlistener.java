/*
 * Callback that SimpleConsumer invokes once per polled record, with long keys and string values.
 */
package brilaRen.kafka;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public interface KafkaConsumerlistener {

   public void proccessEvent(ConsumerRecord<Long, String> record);
   
}
